/*
 * Names the home screen tabs and feature entries; each carries a Chinese display label, and
 * toString returns that label instead of the constant name.
 */
package com.syvovio.smarthome.phone;

public interface HomeTabs {
	public static enum HomeTab {
		EVENT_APP_HOME("首页"), // 首页
		EVENT_SNS("交流广场"), // 社区
		EVENT_ESHOP("优选生活"), // 购物
		EVENT_MINE("我的"), // 我的
		
		EVENT_LIFE_PAY("生活缴费"), // 生活缴费
		EVENT_SHARE_CODE("邀请码分享"), // 邀请码分享
		EVENT_ENTRANCE("门禁"), // 门禁
		EVENT_NOTICE("公告"), // 公告
		EVENT_REPAIRE("报修投诉"); // 报修投诉
		
		private String label;
		
		HomeTab(String label) {
			this.label = label;
		}
		
		@Override
		public String toString() {
			return this.label;
		}
	}
}
