/*
 * Carries a reply's error text; CityPresenter.saveCities checks it against "0".
 */
package com.quarinor.aircleaner.models.city.beans;

public class SimpleResponse {
    String error;


    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
