/*
 * Response type carrying three separate integer scores, for logistics, service and commodity, plus
 * a list of per-commodity CommoditieEvaluations.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

public class EvaluateDetailBean extends BaseResponse{

	/**
	 * Primitive ints default to 0, so a score that was never set reads the same as a score of 0;
	 * the setters enforce no range.
	 */
	private int logisticsScore;
	private int serviceScore;
	private int commodityScore;
	private List<CommoditieEvaluations> commodityEvaluations;

	public int getLogisticsScore() {
		return logisticsScore;
	}

	public void setLogisticsScore(int logisticsScore) {
		this.logisticsScore = logisticsScore;
	}

	public int getServiceScore() {
		return serviceScore;
	}

	public void setServiceScore(int serviceScore) {
		this.serviceScore = serviceScore;
	}

	public int getCommodityScore() {
		return commodityScore;
	}

	public void setCommodityScore(int commodityScore) {
		this.commodityScore = commodityScore;
	}

	public List<CommoditieEvaluations> getCommodityEvaluations() {
		return commodityEvaluations;
	}

	public void setCommodityEvaluations(List<CommoditieEvaluations> commodityEvaluations) {
		this.commodityEvaluations = commodityEvaluations;
	}
}
