package com.quarinor.aircleaner.models.weather.beans;

/**
 * One day of forecast in a city's weather; the fields are those of the env-monitor forecast day.
 */
public class Daily extends com.quarinor.envmonitor.weather.beans.Daily {
}
