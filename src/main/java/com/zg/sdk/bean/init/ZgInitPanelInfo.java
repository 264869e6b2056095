/*
 * Settings for the floating ball panel: a menu flag, page addresses, a gift pack dialog switch and
 * a list of extra menu entries described by the nested Menu class. It is the type of the
 * "panel_info" value in ZgInitConfigInfo. Values are stored exactly as given.
 */
package com.zg.sdk.bean.init;

import java.util.List;
import java.util.Objects;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class ZgInitPanelInfo {

	/**
	 * 菜单标志
	 */
	private int menuFlag = 203;

	/**
	 * H5基础页面
	 */
	private String baseH5Page;

	/**
	 * 设置页面
	 */
	private String settingPage;

	/**
	 * 礼包弹窗开关
	 */
	private String giftPackDialog = "1";

	/**
	 * 菜单扩展
	 */
	private List<Menu> extMenu;

	// 203 unless JSON or the setter gives another value.
	public int getMenuFlag() {
		return menuFlag;
	}

	public void setMenuFlag(int menuFlag) {
		this.menuFlag = menuFlag;
	}

	// Null when the value was never supplied; the setter stores the caller's list itself, so
	// changes to that list show up here.
	public List<Menu> getExtMenu() {
		return extMenu;
	}

	public void setExtMenu(List<Menu> extMenu) {
		this.extMenu = extMenu;
	}

	// Null-safe comparison: true only for exactly "1". Because the default is "1", the result is
	// true until the value changes; "0", null and " 1" all give false.
	public boolean isGiftPackDialog() {
		return Objects.equals(giftPackDialog, "1");
	}

	public void setGiftPackDialog(String giftPackDialog) {
		this.giftPackDialog = giftPackDialog;
	}

	public String getBaseH5Page() {
		return baseH5Page;
	}

	public void setBaseH5Page(String baseH5Page) {
		this.baseH5Page = baseH5Page;
	}

	public String getSettingPage() {
		return settingPage;
	}

	public void setSettingPage(String settingPage) {
		this.settingPage = settingPage;
	}

	// One extra panel menu entry; every field is plain data and isAccount starts false.
	public static class Menu {
		private String subPath;
		private String url;
		private boolean local;
		private String name;
		private String icon;
		private int pageId;
		private boolean dot;
		/**
		 * Starts false; set through setAccount and read through isAccount.
		 */
		private boolean isAccount = false;

		private boolean alwaysShow;

		public String getSubPath() {
			return subPath;
		}

		public void setSubPath(String subPath) {
			this.subPath = subPath;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public boolean isLocal() {
			return local;
		}

		public void setLocal(boolean local) {
			this.local = local;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public int getPageId() {
			return pageId;
		}

		public void setPageId(int pageId) {
			this.pageId = pageId;
		}

		public boolean isDot() {
			return dot;
		}

		public void setDot(boolean dot) {
			this.dot = dot;
		}

		public void setAccount(boolean account) {
			isAccount = account;
		}

		public boolean isAccount() {
			return isAccount;
		}

		public boolean isAlwaysShow() {
			return alwaysShow;
		}

		public void setAlwaysShow(boolean alwaysShow) {
			this.alwaysShow = alwaysShow;
		}
	}
}
