/*
 * Plain carrier of a DataSourceStatus reference, set and read through its accessors.
 */
package remi.lib.support.adapters.mvt;

import remi.lib.support.common.DataSourceStatus;

public class LoadMoreObject {

    private DataSourceStatus status;

    public void setStatus(DataSourceStatus status) {
        this.status = status;
    }

    public DataSourceStatus getStatus() {
        return status;
    }

}
