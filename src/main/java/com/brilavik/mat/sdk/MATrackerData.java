package com.brilavik.mat.sdk;

/**
 * Holds one tracking session's app, user, device and page timing values. Every String field starts
 * as "", so its getter returns null only if a setter was given null.
 */
public class MATrackerData {
	
	private String		app_No							= "";					//시스템에서 부여한 일련번호 
	private String		app_key							= "";					//앱에 부여된 키값 
	/**
	 * Held in milliseconds. The setter receives seconds and multiplies by 1000, so 90 is stored as
	 * 90000.
	 */
	private long		app_sdate						= 0l;					//앱 시작 순간 (ms)
	/**
	 * Also milliseconds, converted from seconds the same way as app_sdate.
	 */
	private long		app_edate						= 0l;					// 앱 종료시
	private long		lp_stime						= 0l;					// 페이지 스탸르(ms)
	private long		lp_etime						= 0l;					// 페이지 엔드(ms)
	private String		udid							= "";					// 사용자 유저 아이디
	private String		uuid							= "";					// 시스템 할당 유저 아이디
	private int			inflow							= -1;					// 유입경로
	private int			inflow_type						= 0;					// 유입타입
	private int			network							= -1;					// 통신망정보
	private String		telecom							= "";					// 통신사 정보
	private String		model							= "";					// 단말기 종류
	private int			lang							= 1;					// 국가 정보
	private int			os								= 1;					// 단말기 OS 정보
	private String		os_ver							= "";					// OS 버전 정보
	
	private boolean		bAuth							= false;
	private boolean		bStart							= false;
	private boolean		bEnd							= false;
	
	/**
	 * Number of pages in one session, reset by setRefreshCount.
	 */
	private int			page_count						= 0;					// 한세션에서 진행한 페이지 수 
	
	/**
	 * @return the page_count
	 */
	public int getPage_count() {
		return page_count;
	}
	/**
	 * @param page_count the count to add to page_count
	 */
	public void setPage_count(int page_count) {
		// Adds to the running total instead of replacing it, so callers pass the number of new
		// pages. setRefreshCount is the only way back to zero.
		this.page_count += page_count;
	}
	
	public void setRefreshCount(){
		page_count = 0;
	}
	
	/**
	 * @return the lp_stime
	 */
	public long getLp_stime() {
		return lp_stime;
	}
	/**
	 * @param lp_stime the lp_stime to set
	 */
	public void setLp_stime(long lp_stime) {
		this.lp_stime = lp_stime;
	}
	/**
	 * @return the lp_etime
	 */
	public long getLp_etime() {
		return lp_etime;
	}
	/**
	 * @param lp_etime the lp_etime to set
	 */
	public void setLp_etime(long lp_etime) {
		this.lp_etime = lp_etime;
	}
	/**
	 * @return the udid
	 */
	public String getUdid() {
		return udid;
	}
	/**
	 * @param udid the udid to set
	 */
	public void setUdid(String udid) {
		this.udid = udid;
	}
	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}
	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	/**
	 * @return the inflow
	 */
	public int getInflow() {
		return inflow;
	}
	/**
	 * @param inflow the inflow to set
	 */
	public void setInflow(int inflow) {
		this.inflow = inflow;
	}
	/**
	 * @return the inflow_type
	 */
	public int getInflow_type() {
		return inflow_type;
	}
	/**
	 * @param inflow_type the inflow_type to set
	 */
	public void setInflow_type(int inflow_type) {
		this.inflow_type = inflow_type;
	}
	/**
	 * @return the network
	 */
	public int getNetwork() {
		return network;
	}
	/**
	 * @param network the network to set
	 */
	public void setNetwork(int network) {
		this.network = network;
	}
	/**
	 * @return the telecom
	 */
	public String getTelecom() {
		return telecom;
	}
	/**
	 * @param telecom the telecom to set
	 */
	public void setTelecom(String telecom) {
		this.telecom = telecom;
	}
	/**
	 * @return the model
	 */
	public String getModel() {
		return model;
	}
	/**
	 * @param model the model to set
	 */
	public void setModel(String model) {
		this.model = model;
	}
	/**
	 * @return the lang
	 */
	public int getLang() {
		return lang;
	}
	/**
	 * @param lang the lang to set
	 */
	public void setLang(int lang) {
		this.lang = lang;
	}
	/**
	 * @return the os
	 */
	public int getOs() {
		return os;
	}
	/**
	 * @param os the os to set
	 */
	public void setOs(int os) {
		this.os = os;
	}
	/**
	 * @return the os_ver
	 */
	public String getOs_ver() {
		return os_ver;
	}
	/**
	 * @param os_ver the os_ver to set
	 */
	public void setOs_ver(String os_ver) {
		this.os_ver = os_ver;
	}
	public boolean isbStart() {
		return bStart;
	}
	public void setbStart(boolean bStart) {
		this.bStart = bStart;
	}
	public boolean isbEnd() {
		return bEnd;
	}
	public void setbEnd(boolean bEnd) {
		this.bEnd = bEnd;
	}
	/**
	 * @return the bAuth
	 */
	public boolean isbAuth() {
		return bAuth;
	}
	/**
	 * @param bAuth the bAuth to set
	 */
	public void setbAuth(boolean bAuth) {
		this.bAuth = bAuth;
	}
	/**
	 * @return the app_No
	 */
	public String getApp_No() {
		return app_No;
	}
	/**
	 * @param app_No the app_No to set
	 */
	public void setApp_No(String app_No) {
		this.app_No = app_No;
	}
	/**
	 * @return the app_key
	 */
	public String getApp_key() {
		return app_key;
	}
	/**
	 * @param app_key the app_key to set
	 */
	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}
	/**
	 * @return the app_sdate
	 */
	public long getApp_sdate() {
		// Returns milliseconds, but setApp_sdate takes seconds. Passing this value back into the
		// setter multiplies it by 1000 a second time.
		return app_sdate;
	}
	/**
	 * @param app_sdate the app_sdate to set
	 */
	public void setApp_sdate(long app_sdate) {
		//초시간을 밀리세컨드로 변경을 해주기 위해 1000을 곱해 줌.
		this.app_sdate = app_sdate * 1000;
	}
	/**
	 * @return the app_edate
	 */
	public long getApp_edate() {
		// Returns milliseconds, but setApp_edate takes seconds. Passing this value back into the
		// setter multiplies it by 1000 a second time.
		return app_edate;
	}
	/**
	 * @param app_edate the app_edate to set
	 */
	public void setApp_edate(long app_edate) {
		//초시간을 밀리세컨드로 변경을 해주기 위해 1000을 곱해 줌.
		this.app_edate = app_edate * 1000;
	}
}
