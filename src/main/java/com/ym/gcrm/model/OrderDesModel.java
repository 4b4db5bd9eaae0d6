/*
 * Holds the full detail of one order as a single DataBean: the customer's contact data, product
 * and course, amounts, payment, images and the employee handling it. A nested SubordersBean
 * carries a balance sub-order with its own amount, pay type, remark and images. The classes only
 * expose stored values; an absent number reads as 0 and anything else as null.
 */
package com.ym.gcrm.model;

import java.util.ArrayList;

/**
 * 订单详情
 */
public class OrderDesModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        //"0"……"7" 订单状态
        private String status;
        //1 全款，2 定金，3 尾款
        private int moneytypes;
        private int openCourse;
        //毫秒
        private long addtime;
        private String realname;
        private String mobile;
        private String address;
        private String courseTypeSubclassName;
        private String productName;
        private String productId;
        //"1"、"2" 课程，"3" 其它
        private String types;
        /**
         * Both amounts are ints, so no fractional part can be held; OrderSubmitBean sends the same
         * amounts as strings.
         */
        private int accountTotal;
        private int money;
        private String payType;
        private String remark;
        private String employeeName;
        private String employeeMobile;
        /**
         * Null when no image list was filled in, so check it before iterating.
         */
        private ArrayList<String> imageList;
        /**
         * Stays null unless filled, so check it before calling its getters.
         */
        private SubordersBean suborders;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public int getMoneytypes() {
            return moneytypes;
        }

        public int getOpenCourse() {
            return openCourse;
        }

        /**
         * Returns epoch milliseconds as a long; an absent value gives 0, which formats as the
         * start of 1970 rather than failing.
         */
        public long getAddtime() {
            return addtime;
        }

        public String getRealname() {
            return realname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getCourseTypeSubclassName() {
            return courseTypeSubclassName;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductId() {
            return productId;
        }

        public String getTypes() {
            return types;
        }

        public int getAccountTotal() {
            return accountTotal;
        }

        public int getMoney() {
            return money;
        }

        public String getPayType() {
            return payType;
        }

        public String getRemark() {
            return remark;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public String getEmployeeMobile() {
            return employeeMobile;
        }

        public ArrayList<String> getImageList() {
            return imageList;
        }

        public SubordersBean getSuborders() {
            return suborders;
        }

        /**
         * 尾款子订单
         */
        public static class SubordersBean {
            private String id;
            /**
             * The balance amount is an int, like money on the parent bean.
             */
            private int finalMoney;
            private String payType;
            private String remark;
            /**
             * Kept apart from the parent's imageList, and may be null just like it.
             */
            private ArrayList<String> subImgList;

            public String getId() {
                return id;
            }

            public int getFinalMoney() {
                return finalMoney;
            }

            public String getPayType() {
                return payType;
            }

            public String getRemark() {
                return remark;
            }

            public ArrayList<String> getSubImgList() {
                return subImgList;
            }
        }
    }
}
