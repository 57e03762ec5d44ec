package com.quarinor.aircleaner.models.city.request;

/**
 * Empty marker interface for city views; it declares no methods.
 */
public interface CityBaseView {
}
