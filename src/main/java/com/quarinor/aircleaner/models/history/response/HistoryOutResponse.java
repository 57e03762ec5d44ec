package com.quarinor.aircleaner.models.history.response;

import com.quarinor.aircleaner.models.equipment.beans.EnvCatDeviceHistoryValue;

import java.io.Serializable;
import java.util.List;

public class HistoryOutResponse implements Serializable {

    private String error;
    private String msg;
    private DataBean result;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getResult() {
        return result;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(DataBean result) {
        this.result = result;
    }

    /**
     * Unlike the other response beans, this one is an inner, non-static class, so each instance
     * keeps a reference to an enclosing HistoryOutResponse and can only be built through one.
     */
    public class DataBean implements Serializable {

        private String cityId;
        private List<EnvCatDeviceHistoryValue> data;

        public String getCityId() {
            return cityId;
        }

        public List<EnvCatDeviceHistoryValue> getData() {
            return data;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setData(List<EnvCatDeviceHistoryValue> data) {
            this.data = data;
        }

    }
}
