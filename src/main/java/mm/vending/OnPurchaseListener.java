package mm.vending;

import java.util.HashMap;

/**
 * 事件回调接口
 */
public interface OnPurchaseListener {
  /**
   * Key under which an order identifier is looked up in the result maps handed to onQueryFinish
   * and onBillingFinish.
   */
  public static final String ORDERID="OrderId";
  /**
   * Delivered to every callback below. Purchase compares these values by identity, so adding,
   * removing or reordering constants only matters to code that relies on ordinal positions.
   */
  enum StatusCode {
    ENV_NO_SIM,       //!< 不存在SIM卡
    ENV_NOT_CMCC,     //!< 非移动用户（未开通一级计费）
    ENV_INIT_RUNNING, //!< 正在初始化
    ENV_NETWORK_FAIL, //!< 网络未连接
    ENV_NOTSUPPORT_PAD, //!< 不支持平板电脑操作
    ENV_PARAM_ERROR,	  //!< 参数有误
    
    CHANNEL_ERROR,	//!< 获取渠道号失败
    CHANNEL_SUCCESS, //!< 获取渠道号成功
	  
	  COPYRIGHT_SUCCEED,		//!< 版权验证通过
	  COPYRIGHT_VALIDATE_FAIL,	//!< 版权证书签名校验失败
	  COPYRIGHT_PARSE_FAIL,		//!< 版权验证信息解析失败
	  COPYRIGHT_NOT_FOUND,		//!< 版权信息未找到
	  COPYRIGHT_LOCAL_LOADFAILED, //!< 从文件中加载版权证书失败
	  COPYRIGHT_LOCAL_VALIDATE,   //!< 版权证书本地签名校验失败
	  COPYRIGHT_NETWORK_FAIL,	  //!< 版权验证网络失败
	  
	  AUTH_SUCCEED,          //!< 鉴权成功
	  AUTH_NETWORK_FAIL,     //!< 鉴权网络失败
	  AUTH_NOT_DOWNLOAD,     //!< 版权未下载
	  AUTH_VALIDATE_FAIL,    //!< 鉴权签名校验失败
	  AUTH_PARSE_FAIL,       //!< 鉴权信息解析失败
	  AUTH_NOT_FOUND,        //!< 鉴权信息未找到
	  AUTH_FORBIDDEN,        //!< 无权购买
	  AUTH_FROZEN,           //!< 用户号码已冻结，不允许购买或查询
	  AUTH_PAYCODE_ERROR,    //!< 支付代码有误
	  AUTH_NO_AUTHORIZATION, //!< 鉴权服务器没有授权
	  AUTH_CSSP_BUSY,        //!< 计费代理忙，请稍后再试
	  AUTH_OTHER_ERROR,		 //!< 鉴权返回其他错误
	  AUTH_STATICMARK_DECRY_FAILED, 	//!< 静态指纹解密失败
	  AUTH_STATICMARK_VERIFY_FAILED, 	//!< 静态指纹签名校验失败
	  AUTH_NO_DYQUESTION,		//!< 动态指纹生成失败
	  AUTH_INVALID_USER,		//!< 无效用户
	  AUTH_INVALID_APP,			//!< 无效应用
	  AUTH_LICENSE_ERROR,		//!< 版权错误
	  AUTH_INVALID_SIGN,		//!< 无效签名
	  AUTH_INVALID_SIDSIGN,		//!< 无效通讯签名
	  AUTH_NO_ABILITY,			//!< 不支持的操作
	  AUTH_NO_APP,				//!< 应用不存在
	  AUTH_TIME_LIMIT,			//!< 短时间内重复请求
	  AUTH_UNDEFINED_ERROR,     //!< 鉴权未定义错误
	  AUTH_SDK_ERROR,			      //!< SDK内部错误
	  AUTH_NO_BUSINESS,			    //!< 业务不存在
	  AUTH_NO_PICODE,			      //!< 无PI计费代码
	  AUTH_INVALID_ORDERCOUNT,	//!< 无效的订购数量
	  AUTH_FORBID_CHECK_CERT,		//!< 非一级代码用户
	  AUTH_FORBID_ORDER,			//!< 禁止订购
	  SUBSCRIBER_IDENTIFY_TIMEOUT,//!< 用户身份验证超时
	  AUTH_CANCEL,						//!< 取消支付密码
	  
	  BILL_SUCCEED,           //!< 计费成功
	  BILL_NETWORK_FAIL,      //!< 计费网络失败
	  BILL_PARSE_FAIL,        //!< 计费信息解析失败
	  BILL_INTERNAL_FAIL,     //!< 计费内部系统错误
	  BILL_CHECKCODE_ERROR,   //!< 短信验证码错误
	  BILL_PW_FAIL,           //!< 支付密码错误
	  BILL_INVALID_SESSION,   //!< 无效SessionId
	  BILL_CSSP_BUSY,         //!< 计费代理忙
	  BILL_INVALID_LICENSE,   //!< 无效的授权
	  BILL_INVALID_USER,	//!< 无效用户
	  BILL_INVALID_APP,		//!< 无效应用
	  BILL_LICENSE_ERROR,	//!< 版权错误
	  BILL_DYMARK_ERROR,		//!< 动态指纹错误
	  BILL_INVALID_SIGN,		//!< 无效签名
	  BILL_INVALID_SIDSIGN,		//!< 无效通讯签名
	  BILL_NO_ABILITY,			//!< 不支持的操作
	  BILL_NO_APP,				//!< 应用不存在
	  BILL_UNDEFINED_ERROR,		//!< 计费未定义错误
	  BILL_INVALID_ORDERCOUNT,	//!< 无效的订购数量
	  BILL_SDK_ERROR,			//!< SDK内部错误
	  BILL_NO_BUSINESS,			//!< 业务不存在
	  BILL_CANCEL_FAIL,			//!< 支付取消
	  BILL_DIALOG_SHOWERROR,	//!< 对话框显示错误
	  BILL_SMSCODE_ERROR,		//!< 短信验证码错误

	  UNSUB_SUCCEED,          //!< 取消订购成功
	  UNSUB_NETWORK_FAIL,     //!< 取消订购网络错误
	  UNSUB_PARSE_FAIL,       //!< 取消订购信息解析失败
	  UNSUB_SDK_ERROR,        //!< 取消订购未知错误
	  UNSUB_FORBIDDEN,        //!< 取消订购被禁止
	  UNSUB_INTERNAL_ERROR,   //!< 取消订购内部错误
	  UNSUB_FROZEN,           //!< 用户号码已冻结，不允许购买或查询
	  UNSUB_NOT_FOUND,        //!< 鉴权信息未找到
	  UNSUB_PAYCODE_ERROR,    //!< 支付代码有误
	  UNSUB_NO_AUTHORIZATION, //!< 鉴权服务器没有授权
	  UNSUB_INVALID_SIDSIGN,  //!< 无效通讯签名
	  UNSUB_CSSP_BUSY,        //!< 计费代理忙，请稍后再试
	  UNSUB_INVALID_USER,	//!< 无效用户
	  UNSUB_LICENSE_ERROR,	//!< 版权错误
	  UNSUB_NO_ABILITY,		//!< 不支持的操作
	  UNSUB_NO_APP,			//!< 应用不存在
	  
	  QUERY_NETWORK_FAIL,       //!< 查询网络错误
	  QUERY_SUCCEED,            //!< 查询成功
	  QUERY_XML_PARSE_ERR,      //!< 查询XML报文解析出错
	  QUERY_PARSE_FAIL,         //!< 查询信息解析失败
	  QUERY_FROZEN,             //!< 用户号码已冻结，不允许购买或查询
	  QUERY_NOT_FOUND,          //!< 查询信息未找到
	  QUERY_PAYCODE_ERROR,      //!< 支付代码有误
	  QUERY_NO_AUTHORIZATION,   //!< 查询初始化没有授权
	  QUERY_CSSP_BUSY,          //!< 计费代理忙，请稍后再试
	  QUERY_OTHER_ERROR,		//!< 查询返回其他错误
	  QUERY_INVALID_USER,	//!< 无效用户
	  QUERY_INVALID_APP,		//!< 无效应用
	  QUERY_LICENSE_ERROR,	//!< 版权错误
	  QUERY_INVALID_SIGN,		//!< 无效签名
	  QUERY_INVALID_SIDSIGN,	//!< 无效通讯签名
	  QUERY_NO_ABILITY,			//!< 不支持的操作
	  QUERY_TIME_LIMIT,			//!< 短时间内重复请求
	  QUERY_NO_APP,				//!< 应用不存在
	  
	  CERT_REQUEST_CANCEL,           //!< 手机证书请求取消
	  CERT_NETWORK_FAIL,             //!< 证书网络错误
	  /**
	   * Purchase treats this constant as the single success value for SDK and certificate setup;
	   * any other value returned by initSdk aborts the request and is forwarded to the listener
	   * unchanged.
	   */
	  CERT_INIT_SUCCEED,             //!< 初始化成功
	  /**
	   * Purchase maps SDK init return codes 1, 2, 3 and 4 to CERT_IMEI_ERR, CERT_APP_ERR,
	   * CERT_CONFIG_ERR and CERT_VALUE_ERR respectively; CERT_ORTHER_ERR is used when init throws.
	   */
	  CERT_IMEI_ERR,                 //!< IMEI错误
	  CERT_APP_ERR,                  //!< 本地加密库和MMClient版本不匹配
	  CERT_CONFIG_ERR,               //!< 配置错误
	  CERT_VALUE_ERR,                //!< 参数错误
	  CERT_ORTHER_ERR,               //!< 其它错误
	  CETRT_SID_ERR,                 //!< SID错误
	  CERT_PKI_ERR,                  //!< 用户安全级别不够, 建议申请更高的安全级证书
	  CERT_PUBKEY_ERR,               //!< 获取公钥失败
	  CERT_IMSI_ERR,                 //!< IMSI错误
	  CERT_SMS_ERR,                  //!< SMS错误
	  CERT_SUCCEED,                  //!< 证书申请成功
	  CERT_EXCEPTION,                //!< 证书申请异常
	  AUTH_STATICMARK_FIALED, 	//!< 静态指纹生成失败
	  
	  XML_EXCPTION_ERROR,			 //!< XML解析异常，显示信息
	  BILL_DYMARK_CREATE_ERROR,		//!< 动态指纹创建错误
  }
  
  
  void onBeforeApply();      //!< 计费前回调
  void onAfterApply();       //!< 计费后回调
  void onBeforeDownload();   //!< 开始下载回调
  void onAfterDownload();    //!< 下载完成回调
  /**
   * Both result callbacks may receive a null map; Purchase passes null for dialog, cancel and
   * fingerprint failures.
   */
  void onQueryFinish(StatusCode status, HashMap<String, String> billingResult);   //!< 查询回调
  /**
   * On the purchase path this is also called directly with BILL_CANCEL_FAIL,
   * BILL_DYMARK_CREATE_ERROR, BILL_DIALOG_SHOWERROR or the channel lookup status when no channel
   * id is available.
   */
  void onBillingFinish(StatusCode status, HashMap<String, String> billingResult);  //!< 计费完成回调
  void onUnsubscribeFinish(StatusCode status);  //!< 退订完成回调
  /**
   * Called once per init attempt; non-phone devices get CERT_INIT_SUCCEED immediately without any
   * certificate check.
   */
  void onInitFinish(StatusCode status);  						//!< 初始化完成回调
}
