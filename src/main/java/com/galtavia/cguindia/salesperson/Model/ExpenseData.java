/*
 * One expense entry that Gson maps from JSON through @SerializedName keys into public fields:
 * allowance amounts, route endpoints, remarks and an image reference.
 */
package com.galtavia.cguindia.salesperson.Model;

import com.google.gson.annotations.SerializedName;

public class ExpenseData {
        @SerializedName("id")
        public int id;

        @SerializedName("created_at")
        public String createdAt;

        @SerializedName("user_id")
        public int userId;

        @SerializedName("name")
        public String name;

        @SerializedName("mobile")
        public String mobile;

        /**
         * Amounts are strings, so they must be parsed before any total or comparison.
         */
        @SerializedName("da_amount")
        public String daAmount;

        @SerializedName("ta_amount")
        public String taAmount;

        @SerializedName("total_amount")
        public String totalAmount;

        /**
         * The JSON key form_address differs from the field name; only the annotation value decides
         * which key fills this field.
         */
        @SerializedName("form_address")
        public String fromAddress;

        @SerializedName("to_address")
        public String toAddress;

        @SerializedName("remarks")
        public String remarks;

        @SerializedName("expense_image")
        public String expenseImage;

}
