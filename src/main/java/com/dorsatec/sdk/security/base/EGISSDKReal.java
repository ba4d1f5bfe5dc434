/*
 * Implements the SDK start-up flow. On init it copies the partner code and device-id host from the
 * EGISContext and publishes that context to the shared EGISSessionManager singleton. It then asks
 * EGISSDKDeviceIdController for a device id from the resolved host and reports the outcome to the
 * caller's EGISActionCallback as an EGISMessage, taking failure details from the session manager.
 * Logout drops this SDK's app-key entry from the same singleton's map.
 */
package com.dorsatec.sdk.security.base;

import android.content.Context;

class EGISSDKReal extends EGISSDKAbstract {

	private String appPartner;
	private String sdkId;
	private Context context;

	private String deviceIdHostUrl;

	/**
	 * Only sdkId is set here; the other fields come from the setters or from init.
	 */
	EGISSDKReal(String sdkId) {
		this.sdkId = sdkId;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setAppPartner(String appPartner) {
		this.appPartner = appPartner;
	}

	public void setDeviceIdHostUrl(String deviceIdHostUrl) {
		this.deviceIdHostUrl = deviceIdHostUrl;
	}

	@Override
	protected void init(final Context context, EGISContext pgsContext,
			final EGISActionCallback pgsActionCallback) {

		// These assignments replace any values given through setAppPartner or setDeviceIdHostUrl,
		// so a null host URL in pgsContext falls through to the default below.
		appPartner = pgsContext.getPartnerCode();
		deviceIdHostUrl = pgsContext.getDeviceIdHostUrl();

		final EGISSessionManager pgsSessionManager = EGISSessionManager
				.getInstance();
		pgsSessionManager.setEgisContext(pgsContext);
		final EGISSDKDeviceIdController pgsSDKController = EGISSDKDeviceIdController
				.getInstance();

		// A null host selects EGISSDKAbstract.DEFAULT_DEVICEID_HOST_URL, and the endpoint path is
		// appended to whichever host wins: host H gives H/rest/device/deviceId/v3.
		String realDeviceIdHostUrl = null;
		if (deviceIdHostUrl == null){
			realDeviceIdHostUrl = EGISSDKAbstract.DEFAULT_DEVICEID_HOST_URL;
		}else{
			realDeviceIdHostUrl = deviceIdHostUrl;
		}

		pgsSDKController.getDeviceId(context, pgsContext.getPartnerCode(),
				pgsContext.getAppKey(),
				new EGISSDKBaseController.ObtainListener() {

					@Override
					public void obtainSucceed() {
						if (pgsActionCallback != null) {
							EGISMessage pgsMessage = new EGISMessage();
							pgsMessage.setStatus(0);
							pgsActionCallback.actionSucceed(pgsMessage);
						}
					}

					@Override
					public void obtainFailed() {
						if (pgsActionCallback != null) {
							EGISMessage pgsMessage = new EGISMessage();
							// Status and message are read from the session manager when the
							// failure arrives, not when init was called.
							pgsMessage.setStatus(pgsSessionManager.getStatus());
							pgsMessage.setMessage(pgsSessionManager
									.getErrorMessage());
							pgsActionCallback.actionFailed(pgsMessage);
						}
					}
				}, realDeviceIdHostUrl + "/rest/device/deviceId/v3",
				pgsContext.getSession());

	}

	private void onlyLogin(Context context, EGISContext pgsContext) {


		EGISSessionManager pgsSessionManager = EGISSessionManager
				.getInstance();
		final EGISSDKDeviceIdController pgsSDKController = EGISSDKDeviceIdController
				.getInstance();

		String realDeviceIdHostUrl = null;
		if (deviceIdHostUrl == null){
			realDeviceIdHostUrl = EGISSDKAbstract.DEFAULT_DEVICEID_HOST_URL;
		}else{
			realDeviceIdHostUrl = deviceIdHostUrl;
		}

		pgsSDKController.getDeviceId(context, pgsContext.getPartnerCode(),
				pgsContext.getAppKey(),
				new EGISSDKBaseController.ObtainListener() {

					@Override
					public void obtainSucceed() {

					}

					@Override
					public void obtainFailed() {

					}
				}, realDeviceIdHostUrl + "/rest/device/deviceId/v3",
				pgsContext.getSession());

	}

	@Override
	protected void logout(EGISActionCallback pgsActionCallback) {
		EGISSessionManager pgsSessionManager = EGISSessionManager.getInstance();
		// Removes only this instance's sdkId entry from the shared map, so other SDK ids keep
		// their app keys.
		pgsSessionManager.getAppKeys().remove(sdkId);
	}

	@Override
	protected void destroy() {
	}

}
