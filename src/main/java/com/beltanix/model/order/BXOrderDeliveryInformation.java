/*
 * Delivery dates and day values kept as strings rather than parsed dates, each behind a getter. A
 * field stays null when it was never set.
 */
package com.beltanix.model.order;

import java.io.Serializable;

public class BXOrderDeliveryInformation implements Serializable {

    private String easypostDeliveryDate;

    private String predictedDeliveryDate;

    private String predictedDeliveryDay;

    private String stringTimeDifference;

    public String getEasypostDeliveryDate() { return easypostDeliveryDate; }

    public String getPredictedDeliveryDate() { return predictedDeliveryDate; }

    public String getPredictedDeliveryDay() { return predictedDeliveryDay; }

    public String getStringTimeDifference() { return stringTimeDifference; }
}
