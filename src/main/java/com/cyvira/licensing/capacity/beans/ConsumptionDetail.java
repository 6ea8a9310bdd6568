package com.cyvira.licensing.capacity.beans;

/**
 * One interval's consumption entry of a capacity report; listed by the capacity DTOs.
 */
public class ConsumptionDetail {
}
