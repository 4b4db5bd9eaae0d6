/*
 * Reply carrying one customer's full record: contact and course fields, a personal profile,
 * learning progress for enrolled students, and the follow-up history. Both the record and each
 * history entry are Serializable, so the whole detail can be passed on at once. History entries
 * use types to tell a call, with its length, from a written note. Times are Strings of
 * milliseconds and must be parsed before display.
 */
package com.ym.gcrm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 客户详情
 */
public class CustomerDesModel extends BaseModel {
    /**
     * Gson leaves this null when the reply has no data object, so check it before reading fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable, as is ListBean, so the whole record, including its history list, serialises
     * without error.
     */
    public static class DataBean implements Serializable {
        //客户id
        private String id;
        /**
         * The employee's own link to this customer, kept apart from id, which is the customer's
         * id.
         */
        private String employeeCustomerId;
        private String realName;
        private String mobile;
        private String courseTypeSubclassName;
        private String address;
        //星级
        private int grade;
        //上次跟进时间（毫秒）
        private String lasttime;
        /**
         * days is an int while lasttime is a String. Both are read straight from the reply;
         * nothing here derives one from the other.
         */
        private int days;
        private String weixinAccount;
        private String birthday;
        private String sex;
        private String learning;
        private String character;
        private String marriage;
        private String workPlace;
        private String duty;
        private String workPhone;
        private String comment;
        private String buyCourses;
        //1 为在学
        private int isStudy;
        private String credential;
        private String courseTitle;
        private int exerciseCount;
        private String accuracyAll;
        private String accuracyChapter;
        /**
         * Follow-up history. It is null when the reply omits it, since no default list is set.
         */
        private ArrayList<ListBean> list;

        public String getId() {
            return id;
        }

        public String getEmployeeCustomerId() {
            return employeeCustomerId;
        }

        public String getRealName() {
            return realName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCourseTypeSubclassName() {
            return courseTypeSubclassName;
        }

        public String getAddress() {
            return address;
        }

        /**
         * Star rating as an int; no range is enforced here.
         */
        public int getGrade() {
            return grade;
        }

        public String getLasttime() {
            return lasttime;
        }

        public int getDays() {
            return days;
        }

        public String getWeixinAccount() {
            return weixinAccount;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getSex() {
            return sex;
        }

        public String getLearning() {
            return learning;
        }

        public String getCharacter() {
            return character;
        }

        public String getMarriage() {
            return marriage;
        }

        public String getWorkPlace() {
            return workPlace;
        }

        public String getDuty() {
            return duty;
        }

        public String getWorkPhone() {
            return workPhone;
        }

        public String getComment() {
            return comment;
        }

        public String getBuyCourses() {
            return buyCourses;
        }

        /**
         * Only 1 marks a current student. Any other value means not studying, including the 0 a
         * missing field reads as.
         */
        public int getIsStudy() {
            return isStudy;
        }

        public String getCredential() {
            return credential;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public int getExerciseCount() {
            return exerciseCount;
        }

        public String getAccuracyAll() {
            return accuracyAll;
        }

        public String getAccuracyChapter() {
            return accuracyChapter;
        }

        /**
         * Returns the stored list itself, so a caller's changes alter this record.
         */
        public ArrayList<ListBean> getList() {
            return list;
        }

        /**
         * 一条跟进记录
         */
        public static class ListBean implements Serializable {
            private String id;
            private String headImgUrl;
            private String employeeName;
            private String employeeId;
            //销售、经理……
            private String identity;
            private String remark;
            //毫秒
            private String addtime;
            //0 去电，1 备注
            private int types;
            //通话时长（秒）
            private int callTime;

            public String getId() {
                return id;
            }

            public String getHeadImgUrl() {
                return headImgUrl;
            }

            public String getEmployeeName() {
                return employeeName;
            }

            public String getEmployeeId() {
                return employeeId;
            }

            public String getIdentity() {
                return identity;
            }

            public String getRemark() {
                return remark;
            }

            /**
             * Milliseconds held as a String, unlike CallRecordModel's long addtime, so it needs
             * parsing before use.
             */
            public String getAddtime() {
                return addtime;
            }

            public int getTypes() {
                return types;
            }

            /**
             * Seconds as an int, the same unit as CallRecordModel's callTime.
             */
            public int getCallTime() {
                return callTime;
            }
        }
    }
}
