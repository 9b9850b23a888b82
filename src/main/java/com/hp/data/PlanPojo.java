/*
 * A read-only holder for one plan's id, name, amount and duration, all kept as strings, with
 * getters and no setters.
 */
package com.hp.data;

/**
 * One pro plan as fetch_plan lists it.
 */
public class PlanPojo {
    private String plan_id;
    private String planName;
    private String planAmount;
    private String planDuration;

    public String getPlan_id() {
        return plan_id;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPlanAmount() {
        return planAmount;
    }

    public String getPlanDuration() {
        return planDuration;
    }
}
