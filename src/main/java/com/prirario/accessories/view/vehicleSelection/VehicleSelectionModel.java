/*
 * Declares the vehicle-selection data source, which offers year/model listing, vehicle download
 * and app version lookup, each reporting its outcome asynchronously through a callback interface.
 */
package com.prirario.accessories.view.vehicleSelection;

import com.prirario.accessories.view.sync.SyncModel;

import java.util.List;
import java.util.Map;

/**
 * Model of vehcile selection
 */
public interface VehicleSelectionModel extends SyncModel {

	/**
	 * Receives both the year/model query outcome and the download outcome.
	 */
	public interface EventHandler {
		public void queryYearModelSuccess(List<Map<Long, List<Map<Long, String>>>> years);
		public void queryYearModelFail(String message);
		public void downloadVehicleSuccess(long[] vehiclesId);
		public void downloadVehicleFail(String message);
	}

	/**
	 * Receives the remote app version string or a failure message.
	 */
	public interface VersionEvent {
		public void success(String version);
		public void fail(String message);
	}

    public void getAvailableYearModel(EventHandler eventHandler);

    public void downloadVehicle(long[] vehicleIds, EventHandler eventHandler);
    
    public void getVersion(String platform, VersionEvent eventHandler);
}
