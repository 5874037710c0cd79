package com.galtavia.cguindia.superstockest.model;

import java.util.List;

/**
 * Reply of wallet-history: the ledger entries of the signed-in user under "data".
 */
public class LedgerModel {

    private boolean status;
    private String msg;
    private List<WalletHistoryModel> data;

    public boolean isStatus() { return status; }
    public String getMsg() { return msg; }
    public List<WalletHistoryModel> getData() { return data; }
}
