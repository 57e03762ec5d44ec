/*
 * Pairs a city name with a WeatherRootBean; response stays null unless setResponse is called,
 * which WeatherManager does only when a fetch returns a bean.
 */
package com.quarinor.envmonitor.weather.beans;

public class GetWeatherInfoEvent {
    private WeatherRootBean response = null;
    private String cityName;

    public GetWeatherInfoEvent() {

    }

    public GetWeatherInfoEvent(String cityName){
        this.cityName = cityName;
    }

    public WeatherRootBean getResponse() {
        return response;
    }

    public void setResponse(WeatherRootBean response) {
        this.response = response;
    }

    public String getCityName() {
        return cityName;
    }

}
