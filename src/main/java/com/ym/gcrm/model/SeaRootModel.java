/*
 * Builds the pool's two-level directory: each DataBean is a root category with a name and a list
 * of ListBean subdirectories, each with an id, a name and a customer count.
 */
package com.ym.gcrm.model;

import java.util.List;

/**
 * 公海的根目录及二级目录
 */
public class SeaRootModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String categoryName;
        private List<ListBean> list;
        //界面上是否展开
        private boolean expand;

        public String getCategoryName() {
            return categoryName;
        }

        public List<ListBean> getList() {
            return list;
        }

        public boolean isExpand() {
            return expand;
        }

        /**
         * The only setter in these models; expand starts false, so every category is collapsed
         * until setExpand(true) is called on it.
         */
        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        public static class ListBean {
            private String id;
            private String categorySecondaryName;
            //目录下的客户数
            private int count;

            public String getId() {
                return id;
            }

            public String getCategorySecondaryName() {
                return categorySecondaryName;
            }

            public int getCount() {
                return count;
            }
        }
    }
}
