/*
 * Gson target for the dashboard payload. It holds two order-count blocks under "my_order" and
 * "party_order", one retailer scheme with its prizes, and an "other" block of totals. Each nested
 * type maps JSON keys to private fields through @SerializedName and offers getters only. A key
 * missing from the JSON therefore leaves null for objects and strings, 0 for int and double, and
 * null for the boxed Boolean. The same OrderSummary type is used for both order blocks.
 */
package com.galtavia.cguindia.superstockest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashboardData {

    /**
     * Both order fields share the OrderSummary shape; either one is null if its key is absent.
     */
    @SerializedName("my_order")
    private OrderSummary myOrder;

    @SerializedName("party_order")
    private OrderSummary partyOrder;

    @SerializedName("retailer_scheme")
    private RetailerScheme retailerScheme;

    @SerializedName("other")
    private Other other;

    public Other getOther() {
        return other;
    }

    // ===== Getters =====
    public OrderSummary getMyOrder() {
        return myOrder;
    }

    public OrderSummary getPartyOrder() {
        return partyOrder;
    }

    public RetailerScheme getRetailerScheme() {
        return retailerScheme;
    }

    // ================= ORDER SUMMARY =================
    public static class OrderSummary {

        /**
         * Counts arrive as strings, so callers must parse them before doing arithmetic. A missing
         * status key gives null, not "0".
         */
        @SerializedName("new_order")
        private String newOrder;

        @SerializedName("pending_order")
        private String pendingOrder;

        @SerializedName("accept_order")
        private String acceptOrder;

        @SerializedName("reject_order")
        private String rejectOrder;

        @SerializedName("shipped_order")
        private String shippedOrder;

        @SerializedName("delivered_order")
        private String deliveredOrder;

        public String getNewOrder() {
            return newOrder;
        }

        public String getPendingOrder() {
            return pendingOrder;
        }

        public String getAcceptOrder() {
            return acceptOrder;
        }

        public String getRejectOrder() {
            return rejectOrder;
        }

        public String getShippedOrder() {
            return shippedOrder;
        }

        public String getDeliveredOrder() {
            return deliveredOrder;
        }
    }

    // ================= OTHER =================
    public static class Other {

        /**
         * monthly_sale, total_distributor and total_retailer are strings, while wallet is a
         * double. An absent wallet reads as 0.0, which cannot be told apart from a real zero
         * balance.
         */
        @SerializedName("monthly_sale")
        private String monthly_sale;

        @SerializedName("total_distributor")
        private String totalDistributor;
        @SerializedName("wallet")
        private double wallet;
        @SerializedName("total_retailer")
        private String total_retailer;
        public String getMonthly_sale() {
            return monthly_sale;
        }
        public String getTotal_retailer() {
            return total_retailer;
        }
        public String getTotalDistributor() {
            return totalDistributor;
        }

        public double getWallet() {
            return wallet;
        }
    }

    // ================= RETAILER SCHEME =================
    public static class RetailerScheme {

        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        @SerializedName("start_date")
        private String startDate;

        @SerializedName("end_date")
        private String endDate;
        @SerializedName("scheme_image")
        private String schemeImage;
        /**
         * prizes is null, not an empty list, when the key is missing, so check for null before
         * iterating.
         */
        @SerializedName("prizes")
        private List<Prize> prizes;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getSchemeImage() {
            return schemeImage;
        }

        public List<Prize> getPrizes() {
            return prizes;
        }
    }

    public static class Prize {

        @SerializedName("image")
        private String image;

        @SerializedName("prize_name")
        private String prizeName;

        /**
         * target and total_sale are plain ints. Absent values read as 0, and a fractional JSON
         * number fails to convert.
         */
        @SerializedName("target")
        private int target;

        @SerializedName("total_sale")
        private int totalSale;

        /**
         * isArchived is a boxed Boolean, so it is null when absent, and unboxing it directly in a
         * condition throws a NullPointerException.
         */
        @SerializedName("isArchived")
        private Boolean isArchived;

        /**
         * updated_at and created_at keep the server's text without parsing it.
         */
        @SerializedName("updated_at")
        private String updated_at;

        @SerializedName("created_at")
        private String created_at;

        @SerializedName("scheme_id")
        private int scheme_id;

        public String getPrizeName() {
            return prizeName;
        }

        public int getTarget() {
            return target;
        }

        public String getImage() {
            return image;
        }

        public int getTotalSale() {
            return totalSale;
        }

        public Boolean getIsArchived() {
            return isArchived;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getScheme_id() {
            return scheme_id;
        }
    }

}
