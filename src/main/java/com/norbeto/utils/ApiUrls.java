/*
 * Builds the full request URLs the client calls. Most getters pass a fixed endpoint path,
 * sometimes with a query string appended, as the single argument to String.format on currentBase,
 * whose %1$s slot takes that path. A few getters concatenate onto baseHost directly instead, and
 * getProtocolUrl reads its own system property on every call. All other state is static and set
 * once when the class loads, so the getters need no particular call order.
 */
package com.norbeto.utils;

/**
 * 包含所有有用的API链接
 */
public class ApiUrls {
	/**
	 * Read from the "booking.host" system property once, at class initialisation, so setting the
	 * property later changes no URL. The default applies only when the property is absent.
	 */
	private static String baseHost = System.getProperty("booking.host", "https://www.booking.example");
	/**
	 * Must stay below baseHost because it reads that field while static fields initialise in
	 * textual order. The %1$s slot is filled with the endpoint path by each getter.
	 */
	private static String apiBase = baseHost + "/appapi/%1$s";
	private static String cityHost = "https://203.0.113.10:8081/GH/phone/%1$s";
	private static String devHost = "https://10.39.4.190:8080/GH/phone/%1$s";
	private static String testHost = "https://10.39.5.47:8080/GH/phone/%1$s";
	/**
	 * Template shared by most getters. It holds apiBase, so their URLs are baseHost, then
	 * "/appapi/", then the path.
	 */
	private static String currentBase = apiBase;
	
	/** 获取版本更新信息 */
	public static String getVersionUrl(){
		// Example of the shared pattern: the path "version/getversion" fills %1$s, giving baseHost
		// + "/appapi/version/getversion".
		return String.format(currentBase, "version/getversion");
	}
	
	/** 从服务器获取图片 */
	public static String getImageUrl(){
		return String.format(currentBase, "index/getImage");
	}
	
	/** 获取所有城市信息 */
	public static String getCityUrl(){
		return String.format(currentBase, "registration/city");
	}
	
	/** 客户端向服务器发送验证码 */
	public static String getSendMsgUrl(){
		return String.format(currentBase, "verify/sendMsg");
	}
	
	/** 获取医生详细信息 */
	public static String getDoctorInfoUrl(){
		return String.format(currentBase, "registration/doctorInformation");
	}
	
	/** 获取医生工作信息 */
	public static String getWorkInfoUrl(){
		return String.format(currentBase, "registration/workInformation");
	}
	
	/** 获取科室信息 */
	public static String getDepartmentUrl(){
		return String.format(currentBase, "registration/departmentInformation");
	}
	
	/** 获取医院信息 */
	public static String getHospitalUrl(){
		return String.format(currentBase, "registration/hospitalInformation");
	}
	
	/** 客户端判断验证码是否正确 */
	public static String getIdentCodeUrl(){
		return String.format(currentBase, "verify/identCode");
	}
	
	/** 客户端注册 */
	public static String getAddUserUrl(){
		return String.format(currentBase, "user/add");
	}
	
	/** 忘记密码 */
	public static String getSetPasswordUrl(){
		return String.format(currentBase, "user/setNewPassword");
	}
	
	/** 向服务器提交登陆信息，以及获取登陆状态 */
	public static String getLoginUrl(){
		return String.format(currentBase, "user/login");
	}
	
	/** 修改密码 */
	public static String getModifyPwdUrl(){
		return String.format(currentBase, "user/modifyPwd");
	}
	
	/** 获取用户的所有联系人 */
	public static String getCommonPatientListUrl(){
		return String.format(currentBase, "commonlypatient/findCommonlypatientList");
	}
	/** 添加联系人 */
	public static String getAddCommonPatientUrl(){
		return String.format(currentBase, "commonlypatient/addCommonlypatient");
	}
	/** 修改联系人 */
	public static String getUpdateCommonPatientUrl(){
		return String.format(currentBase, "commonlypatient/updateCommlypatient");
	}
	
	/** 根据联系人的ID，获取单个用户的联系人 */
	public static String getCommonPatientByIdUrl(){
		return String.format(currentBase, "commonlypatient/findCommonlypatientBypatientId");
	}
	
	/** 根据病历信息绑定实名就诊卡 */
	public static String getLinkedRealNameUrl(){
		return String.format(currentBase, "commonlypatient/linkedRealName");
	}
	
	/** 申请取消挂号信息 */
	public static String getCancelRegistrationUrl(){
		return String.format(currentBase, "confirmRegistration/cancelRegistration");
	}
	
	/** 删除联系人 */
	public static String getDeleteCommonPatientUrl(){
		return String.format(currentBase, "commonlypatient/deleteCommonlypatient");
	}
	
	/** 当前城市所有的相关医院 */
	public static String getHospitalByCityUrl(){
		return String.format(currentBase, "hospitalByCity/hospitalByCity");
	}
	
	/** 根据城市名获取城市ID */
	public static String getCityIdUrl(){
		return String.format(currentBase, "registration/getCityid");
	}
	
	/** 获取分页查询医生信息 */
	public static String getDoctorPageUrl(int pageNo, int pageSize){
		// The page numbers go into the format argument, not the pattern, so they cannot disturb
		// the %1$s slot. For pageNo 2 and pageSize 10 the path becomes
		// "doctor/getByPage?pageNo=2&pageSize=10". This is the same endpoint as getDoctorListUrl,
		// which carries no query.
		return String.format(currentBase, "doctor/getByPage?pageNo=" + pageNo + "&pageSize=" + pageSize);
	}
	
	/** 查询出符合条件的所有医生 */
	public static String getDoctorListUrl(){
		return String.format(currentBase, "doctor/getByPage");
	}
	
	/** 修改联系人的实名就诊卡 */
	public static String getUpdateRealNameCardUrl(){
		return String.format(currentBase, "commonlypatient/updateRealNameCard");
	}

	/** 删除联系人的实名就诊卡 */
	public static String getDeleteRealNameCardUrl(){
		return String.format(currentBase, "commonlypatient/deletRealNameCard");
	}
	
	/**就诊须知 */
	public static String getPromptUrl(String hospitalId, String workId){
		// Built on baseHost without the "/appapi" prefix, so this page sits outside the API
		// template. Both ids are inserted as given.
		return baseHost + "/prompt/prompt?hospitalid=" + hospitalId + "&workid=" + workId;
	}
	
	/**根据页面和index获取病历 */
	public static String getRecordPageUrl(int page, int index){
		// Index comes before page in the query: page 3 and index 1 yield
		// "registration/getrecord?Index=1&page=3".
		return String.format(currentBase, "registration/getrecord?Index=" + index + 
				"&page=" + page);
	}
	/**获取病历 */
	public static String getRecordUrl(){
		return String.format(currentBase, "registration/getrecord");
	}
	/** 病历资料信息 */
	public static String getCaseFilesUrl(){
		// The case-file endpoints, from here through getDeleteImgUrl, spell out the "/appapi/"
		// prefix on baseHost instead of going through currentBase.
		return baseHost + "/appapi/case/allCaseFile";
	}
	/**  添加病历资料信息 */
	public static String getAddCaseFileUrl(){
		return baseHost + "/appapi/case/add/addCaseFile";
	}
	/**  根据病例ID查询病历资料 */
	public static String getCaseFileByIdUrl(){
		return baseHost + "/appapi/case/baseFileByid";
	}
	/**  根据病例ID查询病历的所有信息 */
	public static String getCaseDetailsUrl(){
		return baseHost + "/appapi/case/baseDetails";
	}
	/** 修改备注（describe）和名字（name） */
	public static String getEditCaseUrl(){
		return baseHost + "/appapi/case/edit/editCase";
	}

	/** 根据文件ID和图片编号删除图片 */
	public static String getDeleteImgUrl(){
		return baseHost + "/appapi/case/delImg";
	}
	
	/** 刷新余号 */
	public static String getRefreshWorkInfoUrl(){
		return String.format(currentBase, "registration/refreshWorkInfo");
	}
	
	/** 按类型挂号 */
	public static String getRegistrationByTypeUrl(){
		return String.format(currentBase, "confirmRegistration/registrationByType");
	}
	/** 根据城市名获取CITYID */
	public static String getCityByNameUrl(){
		return String.format(currentBase, "hospitalByCity/cityByName");
	}
	/** 服务协议 */
	public static String getProtocolUrl(){
		// The host comes from the "protocol.host" system property, read on every call, with its
		// own default separate from baseHost. TextViewDialog loads this page.
		return System.getProperty("protocol.host", "http://203.0.113.20") + "/114platform/resource/html/protocol.html";
	}
	/** 意见和建议 */
	public static String getAddSuggestionsUrl(){
		return String.format(currentBase, "usersugges/addSuggestions");
	}
}
