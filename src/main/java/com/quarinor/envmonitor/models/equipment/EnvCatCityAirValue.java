/*
 * Groups two read-only records of air readings. Response describes one point with its city, names,
 * codes, colour and value strings, and nests a ResponseBean in internetValues that carries the
 * pollutant strings. Neither class has setters, and no constructor assigns fields, so values can
 * only be filled by reflection or deserialization. Every value is a String, so callers must parse
 * numbers themselves and handle null or non-numeric text. The outer class holds no state and
 * serves only as a namespace.
 */
package com.quarinor.envmonitor.models.equipment;

public class EnvCatCityAirValue {
    /**
     * Static nested class, so it can be created without an enclosing EnvCatCityAirValue instance.
     * Each reading is stored as a String, not a number.
     */
    public static class ResponseBean {
        /**
         * Unset fields stay null, and no default such as zero is applied.
         */
        private String aqi;
        private String co;
        private String co_24h;
        private String color;
        private String no2;
        private String no2_24h;
        private String o3;
        private String o3_24h;
        private String o3_8h;
        private String o3_8h_24h;
        private String pm10;
        private String pm10_24h;
        private String pm2_5;
        private String pm2_5_24h;
        private String pointid;
        private String so2;
        private String so2_24h;
        private String updatetime;

        public String getAqi() {
            return aqi;
        }

        public String getCo() {
            return co;
        }

        public String getCo_24h() {
            return co_24h;
        }

        public String getColor() {
            return color;
        }

        public String getNo2() {
            return no2;
        }

        public String getNo2_24h() {
            return no2_24h;
        }

        public String getO3() {
            return o3;
        }

        public String getO3_24h() {
            return o3_24h;
        }

        public String getO3_8h() {
            return o3_8h;
        }

        public String getO3_8h_24h() {
            return o3_8h_24h;
        }

        public String getPm10() {
            return pm10;
        }

        public String getPm10_24h() {
            return pm10_24h;
        }

        public String getPm2_5() {
            return pm2_5;
        }

        public String getPm2_5_24h() {
            return pm2_5_24h;
        }

        public String getPointid() {
            return pointid;
        }

        public String getSo2() {
            return so2;
        }

        public String getSo2_24h() {
            return so2_24h;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        /**
         * Lists all eighteen fields in declaration order, each wrapped in single quotes. A null
         * field prints as the text null between the quotes.
         */
        @Override
        public String toString() {
            return "ResponseBean{" +
                    "aqi='" + aqi + '\'' +
                    ", co='" + co + '\'' +
                    ", co_24h='" + co_24h + '\'' +
                    ", color='" + color + '\'' +
                    ", no2='" + no2 + '\'' +
                    ", no2_24h='" + no2_24h + '\'' +
                    ", o3='" + o3 + '\'' +
                    ", o3_24h='" + o3_24h + '\'' +
                    ", o3_8h='" + o3_8h + '\'' +
                    ", o3_8h_24h='" + o3_8h_24h + '\'' +
                    ", pm10='" + pm10 + '\'' +
                    ", pm10_24h='" + pm10_24h + '\'' +
                    ", pm2_5='" + pm2_5 + '\'' +
                    ", pm2_5_24h='" + pm2_5_24h + '\'' +
                    ", pointid='" + pointid + '\'' +
                    ", so2='" + so2 + '\'' +
                    ", so2_24h='" + so2_24h + '\'' +
                    ", updatetime='" + updatetime + '\'' +
                    '}';
        }
    }

    /**
     * Describes one point. Its pollutant readings are nested in internetValues, while value,
     * xvalue and yvalue sit at this level as text.
     */
    public static class Response {
        private String cityId;
        private String cityname;
        private String color;
        /**
         * May be null, in which case getInternetValues returns null and callers must check it
         * before reading pollutants.
         */
        private ResponseBean internetValues;
        /**
         * Held as a String rather than a boolean, so callers compare text instead of testing a
         * flag.
         */
        private String isInternet;
        private String pointName;
        private String pointid;
        private String stationCode;
        private String updateTime;
        private String value;
        private String xvalue;
        private String yvalue;

        public String getCityId() {
            return cityId;
        }

        public String getCityname() {
            return cityname;
        }

        public String getColor() {
            return color;
        }

        public ResponseBean getInternetValues() {
            return internetValues;
        }

        public String getIsInternet() {
            return isInternet;
        }

        public String getPointName() {
            return pointName;
        }

        public String getPointid() {
            return pointid;
        }

        public String getStationCode() {
            return stationCode;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getValue() {
            return value;
        }

        public String getXvalue() {
            return xvalue;
        }

        public String getYvalue() {
            return yvalue;
        }

        /**
         * Unlike the other fields, internetValues is not quoted. It is appended through
         * ResponseBean.toString, or as null when absent.
         */
        @Override
        public String toString() {
            return "Response{" +
                    "cityId='" + cityId + '\'' +
                    ", cityname='" + cityname + '\'' +
                    ", color='" + color + '\'' +
                    ", internetValues=" + internetValues +
                    ", isInternet='" + isInternet + '\'' +
                    ", pointName='" + pointName + '\'' +
                    ", pointid='" + pointid + '\'' +
                    ", stationCode='" + stationCode + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", value='" + value + '\'' +
                    ", xvalue='" + xvalue + '\'' +
                    ", yvalue='" + yvalue + '\'' +
                    '}';
        }
    }
}
