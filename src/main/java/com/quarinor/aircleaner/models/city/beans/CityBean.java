/*
 * Plain data holder for a city lookup reply: a message, a status string and a list of city
 * entries, each with name, code, id and parentid as strings. It has no logic; setters store the
 * references they are given.
 */
package com.quarinor.aircleaner.models.city.beans;

import java.util.List;

/**
 * 城市响应Bean类
 */
public class CityBean {

    private String msg;
    /**
     * Null until set; getResult hands back the same list, so changes to it show through the bean.
     */
    private List<ResultBean> result;
    private String status;

    public String getMsg() {
        return msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Static, so entries can be built without a CityBean instance.
     */
    public static class ResultBean {
        /**
         * 城市名字
         */
        private String city;
        /**
         * 城市编码
         */
        private String citycode;
        /**
         * 城市ID
         */
        private String cityid;
        private String parentid;

        public String getCity() {
            return city;
        }

        public String getCitycode() {
            return citycode;
        }

        public String getCityid() {
            return cityid;
        }

        public String getParentid() {
            return parentid;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCitycode(String citycode) {
            this.citycode = citycode;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public void setParentid(String parentid) {
            this.parentid = parentid;
        }
    }
}
