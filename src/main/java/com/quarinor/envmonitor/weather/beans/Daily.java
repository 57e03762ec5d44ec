/*
 * Plain data holder for one forecast entry: a Date plus eleven String values, each reached through
 * a setter that stores its argument and a getter that returns it unchanged. No method validates,
 * parses or converts anything, so whatever a caller or mapper puts in, null included, comes back
 * out as is.
 */
package com.quarinor.envmonitor.weather.beans;

import java.util.Date;

public class Daily {
    /**
     * The only field that is not a String; setDate keeps the caller's Date reference rather than a
     * copy, so later changes to that Date object show through getDate.
     */
    private Date date;
    /**
     * This and every field below are held as text, so any numeric comparison or arithmetic needs
     * parsing by the caller.
     */
    private String high;
    private String code_day;
    private String precip;
    private String text_night;
    private String low;
    private String wind_scale;
    private String text_day;
    private String wind_direction_degree;
    private String wind_direction;
    private String wind_speed;
    private String code_night;

    public void setDate(Date date){
        this.date = date;
    }
    public Date getDate(){
        return this.date;
    }
    public void setCode_day(String code_day){
        this.code_day = code_day;
    }
    public String getCode_day(){
        return this.code_day;
    }
    public void setHigh(String high){
        this.high = high;
    }
    public String getHigh(){
        return this.high;
    }
    public void setPrecip(String precip){
        this.precip = precip;
    }
    public String getPrecip(){
        return this.precip;
    }
    public void setText_night(String text_night){
        this.text_night = text_night;
    }
    public String getText_night(){
        return this.text_night;
    }
    public void setLow(String low){
        this.low = low;
    }
    public String getLow(){
        return this.low;
    }
    public void setWind_scale(String wind_scale){
        this.wind_scale = wind_scale;
    }
    public String getWind_scale(){
        return this.wind_scale;
    }
    public void setText_day(String text_day){
        this.text_day = text_day;
    }
    public String getText_day(){
        return this.text_day;
    }
    public void setWind_direction_degree(String wind_direction_degree){
        this.wind_direction_degree = wind_direction_degree;
    }
    public String getWind_direction_degree(){
        return this.wind_direction_degree;
    }
    public void setWind_direction(String wind_direction){
        this.wind_direction = wind_direction;
    }
    public String getWind_direction(){
        return this.wind_direction;
    }
    public void setWind_speed(String wind_speed){
        this.wind_speed = wind_speed;
    }
    public String getWind_speed(){
        return this.wind_speed;
    }
    public void setCode_night(String code_night){
        this.code_night = code_night;
    }
    public String getCode_night(){
        return this.code_night;
    }
}
