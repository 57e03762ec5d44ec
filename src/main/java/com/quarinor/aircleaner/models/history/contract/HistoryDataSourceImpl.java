/*
 * Implements the data-source role with no state and no behaviour.
 */
package com.quarinor.aircleaner.models.history.contract;

public class HistoryDataSourceImpl implements HistoryContract.HistoryDataSource {

    public HistoryDataSourceImpl() {

    }
}
