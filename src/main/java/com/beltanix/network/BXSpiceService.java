package com.beltanix.network;

import com.octo.android.robospice.JacksonSpringAndroidSpiceService;

/**
 * The Robospice service that runs the older screens' requests (network.request.*): a Spring
 * RestTemplate reading JSON with Jackson 1, as their models are annotated, and results cached as
 * JSON files. The application's SpiceManager binds to it, so the manifest declares it.
 */
public class BXSpiceService extends JacksonSpringAndroidSpiceService {
}
