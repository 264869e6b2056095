/*
 * Immutable start-up parameters built with the nested Builder. Callers chain the builder's
 * setters, and build copies the values into final fields. Any field never set stays null, false or
 * 0.
 */
package com.zg.sdk.bean.init;

public class ZgInitParamsInfo {

	private final String fromId;
	private final String gameId;
	private final String gameName;
	private final boolean isLandS;
	private final boolean isUion;
	private final String planId;
	private final int xLocation;
	private final int yLocation;

	/**
	 * Copies every builder field into a final field. Changing the builder afterwards does not
	 * change an object that was already built.
	 */
	public ZgInitParamsInfo(Builder builder) {
		this.fromId = builder.fromId;
		this.gameId = builder.gameId;
		this.gameName = builder.gameName;
		this.isLandS = builder.isLandS;
		this.isUion = builder.isUion;
		this.planId = builder.planId;
		this.xLocation = builder.xLocation;
		this.yLocation = builder.yLocation;
	}

	public String getFromId() {
		return fromId;
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public boolean isLandS() {
		return isLandS;
	}

	public boolean isUion() {
		return isUion;
	}

	public String getPlanId() {
		return planId;
	}

	public int getxLocation() {
		return xLocation;
	}

	public int getyLocation() {
		return yLocation;
	}

	/**
	 * Each setter stores its value and returns this, so calls can be chained and a field can be
	 * set again; the last value wins.
	 */
	public static class Builder {
		private String fromId;
		private String gameId;
		private String gameName;
		private boolean isLandS;
		private boolean isUion;
		private String planId;
		private int xLocation;
		private int yLocation;

		public Builder setFromId(String fromId) {
			this.fromId = fromId;
			return this;
		}

		public Builder setGameId(String gameId) {
			this.gameId = gameId;
			return this;
		}

		public Builder setGameName(String gameName) {
			this.gameName = gameName;
			return this;
		}

		public Builder setLandS(boolean landS) {
			isLandS = landS;
			return this;
		}

		public Builder setUion(boolean uion) {
			isUion = uion;
			return this;
		}

		public Builder setPlanId(String planId) {
			this.planId = planId;
			return this;
		}

		public Builder setxLocation(int xLocation) {
			this.xLocation = xLocation;
			return this;
		}

		public Builder setyLocation(int yLocation) {
			this.yLocation = yLocation;
			return this;
		}

		/**
		 * Each call makes a new, separate object from the values at that moment, so one builder
		 * can produce several instances.
		 */
		public ZgInitParamsInfo build() {
			return new ZgInitParamsInfo(this);
		}
	}
}
