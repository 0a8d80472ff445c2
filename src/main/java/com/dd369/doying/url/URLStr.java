/*
 * Holds the network endpoints of the mobile client as compile-time String constants. Almost every
 * constant is BASEURL followed by a path relative to the server root and, often, a fixed query
 * string; a few absolute addresses on another host and three bare relative paths stand apart. Some
 * constants end in an open parameter such as "id=" or "duoduoId=", or in "?" or "action=", and
 * only make a complete request once a value is appended. Nothing here changes at run time, and no
 * call order applies.
 */
package com.dd369.doying.url;

/**
 * Serves purely as a namespace: every member is a public static final String and there are no
 * methods or instance fields, so nothing has to be constructed or initialised before a field is
 * read.
 */
public class URLStr {

	/**
	 * Alternate host given as a raw IP address. None of the constants in this class is built from
	 * it; each relative constant concatenates BASEURL, so every endpoint here follows BASEURL
	 * alone.
	 */
	public static final String TESTURl = "http://192.168.2.115/";
	/**
	 * Root that almost every endpoint below is concatenated onto; its trailing slash is the
	 * separator before the appended path. Because it and every concatenation built from it are
	 * compile-time constants, Java copies their text into each class that reads them. Classes that
	 * use these fields have to be recompiled after this value changes, or they keep the old text.
	 */
	public static final String BASEURL = "http://www.shop.example/";

	/**
	 * Typical shape of an endpoint: BASEURL plus a path relative to the server root. The path
	 * starts with "dd369mobile" rather than "/", so BASEURL's trailing slash is the only separator
	 * between host and path.
	 */
	public static final String LOGINSTR = BASEURL
			+ "dd369mobile/new/login_mobile.jsp";
	// 注销
	public static final String LOGOFFSTR = BASEURL
			+ "dd369mobile/new/loginoff_mobile.jsp";
	/**
	 * The query already opens with "?action=index_sp1", so any further parameter a caller adds has
	 * to be joined with "&". Appending another "?" would not start a new parameter; the extra text
	 * would become part of the action value.
	 */
	public static final String SHJPSTR = BASEURL
			+ "dd369mobile/product_index_mobile.jsp?action=index_sp1";
	/**
	 * Complete query on my_index_mobile.jsp under "new/"; it leaves no parameter open, so it can
	 * be requested as written.
	 */
	public static final String DUIXIANDYB = BASEURL
			+ "dd369mobile/new/my_index_mobile.jsp?action=abiduixian";
	/**
	 * Ends with the open parameter "id=", so the request is only complete after a value is
	 * appended. For example, appending 42 yields a query of "id=42" on newcontent_mobile.jsp;
	 * appending an empty string sends "id=" with no value.
	 */
	public static final String ZIXNUC = BASEURL
			+ "dd369mobile/new/newcontent_mobile.jsp?id=";
	/**
	 * ZIXNULIST is the list page with no query, while ZIXNUC above reaches the separate
	 * newcontent_mobile.jsp with an open id.
	 */
	public static final String ZIXNULIST = BASEURL
			+ "dd369mobile/new/newlist_mobile.jsp";
	public static final String RETROACTIONSTR = BASEURL
			+ "dd369mobile/new/message_mobile.jsp";
	/**
	 * Points at the same cart_tn_mobile.jsp page as TNSTR, but fixes the ABPS parameter in the
	 * query, so the two constants reach one page with different fixed input.
	 */
	public static final String YIYUANUPAY = BASEURL
			+ "dd369mobile/new/cart_tn_mobile.jsp?ABPS=yiyuan_duobao";
	/**
	 * QYDLRIGEST, JXSRIGEST and GHSRIGEST, like DYBSJRIGEST further down, all target
	 * register_vip_new_mobile.jsp and differ only in the action value: regAgent, regJxs, regSeller
	 * and regDyb respectively.
	 */
	public static final String QYDLRIGEST = BASEURL
			+ "dd369mobile/new/register_vip_new_mobile.jsp?action=regAgent";
	public static final String JXSRIGEST = BASEURL
			+ "dd369mobile/new/register_vip_new_mobile.jsp?action=regJxs";
	public static final String GHSRIGEST = BASEURL
			+ "dd369mobile/new/register_vip_new_mobile.jsp?action=regSeller";
	/**
	 * REGISTCOMMSTR is register_mobile.jsp with no query, a different page from the
	 * register_vip_new_mobile.jsp used by the neighbouring registration constants.
	 */
	public static final String REGISTCOMMSTR = BASEURL
			+ "dd369mobile/new/register_mobile.jsp";
	// 判断用户名否存在
	public static final String REGISTERDDID = BASEURL
			+ "dd369mobile/new/register_vip_new_mobile.jsp?action=checkduoduoId";
	// 判断短信验证码
	public static final String REGISTERPHONEKEY = BASEURL
			+ "dd369mobile/new/register_vip_new_mobile.jsp?action=checkSendMobile_new";
	// 判断email验证码
	public static final String REGISTEREMAILKEY = BASEURL
			+ "dd369mobile/new/register_vip_new_mobile.jsp?action=checkSendEmail";
	/**
	 * Shares register_vip_new_mobile.jsp with the user-name, SMS and email checks above; those
	 * checks and this register action are separate requests to one page, told apart only by the
	 * action parameter.
	 */
	public static final String REGISTERSUB = BASEURL
			+ "dd369mobile/new/register_vip_new_mobile.jsp?action=register";

	// 省级地址
	public static final String SHENGADDRESS = BASEURL
			+ "dd369mobile/new/register_vip_new_mobile.jsp?action=getProvince";
	// 市级地址
	public static final String SHIADDRESS = BASEURL
			+ "dd369mobile/new/register_vip_new_mobile.jsp?action=getCityAreaStreet";
	// 品牌
	public static final String PINPAI = BASEURL
			+ "dd369mobile/new/product_index_mobile.jsp?action=index_lg";
	// 中转接口
	public static final String RECORDDING = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp";
	// 支付跳转接口
	public static final String PAYDYBURL = BASEURL
			+ "dd369mobile/new/pay_YiYuan_mobile.jsp?action=abpdyb";
	// E币充值跳转接口
	public static final String PAYEBURL = BASEURL
			+ "dd369mobile/new/pay_YiYuan_mobile.jsp?action=ePay";
	// 获取业务手机登陆充值验证码
	public static final String BSJPAYDIYONG = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=isEnough";
	// 业务手机登陆验证码校验
	public static final String BSJPAYDIYONGYZM = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=getVerCode";
	// 商家名称设置
	public static final String SHOPTEXTSTR = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp?action=mydyb&single=my&duoduoId=";

	// 商家余额查询
	public static final String ESTR = BASEURL
			+ "dd369mobile/new/dybadmin_mobile.jsp?action=e_count";
	/**
	 * Carries the same single=photo_list1 query as BSJHJSTR, but on the dyb_mobile.jsp under
	 * "new/", whereas BSJHJSTR uses the copy directly under dd369mobile; both leave duoduoId open
	 * at the end.
	 */
	public static final String BSJLBSTR = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp?action=mydyb&single=photo_list1&duoduoId=";
	// 电子券可购买商品
	public static final String EBQJGYPSTR = BASEURL
			+ "dd369mobile/new/ebi_mobile.jsp?action=index&type=9";
	// 电子券建议订阅
	public static final String EBQJYDQSTR = BASEURL
			+ "dd369mobile/new/product_index_mobile.jsp?action=prod_list&id=855";
	// 电子券适用商品
	public static final String EBQSPYL = BASEURL
			+ "dd369mobile/new/product_index_mobile.jsp?action=prod_list&id=861";

	// 电子券绑定式上课卡
	public static final String EBQBJSPSTR = BASEURL
			+ "dd369mobile/new/ebi_mobile.jsp?action=index&type=8";
	// 电子券建议订阅
	public static final String EBQQCYPSTR = BASEURL
			+ "dd369mobile/new/ebi_mobile.jsp?action=index&type=16";
	// 商城类型
	public static final String SHLBTSTR = BASEURL
			+ "dd369mobile/new/product_index_mobile.jsp?action=index_ad";
	// 首页最新
	public static final String SCTITLE = BASEURL
			+ "dd369mobile/new/product_index_mobile.jsp?action=index_tj";
	// 商城商品分类推薦md
	public static final String SCSPFLSTR = BASEURL
			+ "dd369mobile/new/product_index_mobile.jsp?action=index_f";
	// 商城分类下属商品
	public static final String SCFLXYSTR = BASEURL
			+ "dd369mobile/new/product_index_mobile.jsp?action=prod_list&id=";
	// 商品分类
	public static final String FLSTR = BASEURL
			+ "dd369mobile/new/product_index_mobile.jsp?action=kind_list";
	// 购物车内容
	public static final String CARTCONTENT = BASEURL
			+ "dd369mobile/cart_down_mobile.jsp";
	// 电币商户列表
	public static final String BSJFL1 = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp?action=typedyb";
	/**
	 * Same action as BSJFL1 with an extra open ind_name parameter at the end. A value holding
	 * spaces, "&", "=" or non-ASCII characters has to be percent-encoded before it is appended, or
	 * the query breaks; an unencoded "&" would, for example, start a new parameter.
	 */
	public static final String BSJFL = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp?action=typedyb&ind_name=";
	// 业务手机具体
	public static final String BSJFOODSEARCH1 = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp";
	/**
	 * BSJFOODAREATIME, BSJFOODATTR, BSJFOODJDCEDIT and BSJYUEDING are the same
	 * foodorder_mobile.jsp as BSJFOODSEARCH1, each preset to one action value; BSJFOODSEARCH1
	 * carries no query, so its parameters are whatever a caller adds.
	 */
	public static final String BSJFOODAREATIME = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=getMealTime";
	public static final String BSJFOODATTR = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=getAttach";
	public static final String BSJFOODJDCEDIT = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=updateCustomPro";
	public static final String BSJYUEDING = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=YYDD";
	// 业务手机充值
	public static final String BSJFOODCZKYE = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=getCzRemainByddId";
	// 业务手机支付
	public static final String BSJFOODPAYSM = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=CzPayByEWM";
	// 业务手机abp支付
	public static final String BSJFOODPAYNONLINE = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=OrderPay";
	// 业务手机微信支付
	public static final String BSJFOODZDWX = "http://m.shop.example/payer/weixinpayFoodOrderByApp.htm";
	// 业务手机充值抵用券支付
	public static final String BSJFOODPAYCZK = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=CzPayByPass";
	// 业务手机打印
	public static final String BSJFOODPRINT = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=ReqPrint";
	// 业务手机二级分类
	public static final String BSJEJFL = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp?action=mydyb&single=dybproType&duoduoId=";
	// 新业务手机二级分类
	public static final String BSJNEWEJFL = BASEURL
			+ "dd369mobile/new/fsctchina_mobile.jsp?action=menu&duoduoId=";
	// 新业务手机列表
	public static final String BSJNEWLISI = BASEURL
			+ "dd369mobile/new/fsctchina_mobile.jsp?action=showList&duoduoId=";
	// 新业务手机列表
	public static final String BSJNEWLISIMESS = BASEURL
			+ "dd369mobile/new/fsctchina_mobile.jsp?action=list&duoduoId=264425&menuId=";
	// 新业务手机列表title
	public static final String BSJNEWLISIMESSTITLE = BASEURL
			+ "dd369mobile/new/fsctchina_mobile.jsp?action=menuInfo&duoduoId=264425&menuId=";
	// 新业务手机列表二级
	public static final String BSJNEWLISIPRO = BASEURL
			+ "dd369mobile/new/fsctchina_mobile.jsp?action=view&duoduoId=264425&contId=";
	// 新业务手机随机数据
	public static final String BSJERANDSJ = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp?action=mydyb&single=newdybproType&duoduoId=";
	/**
	 * BSJCODEME uses the getCZPayEWM action on foodorder_mobile.jsp, the same page that
	 * BSJFOODPAYSM reaches with CzPayByEWM.
	 */
	public static final String BSJCODEME = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=getCZPayEWM";
	// 业务手机type
	public static final String BSJTYPES = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp?action=induty";
	// 业务手机商户
	public static final String BSJPROLIST = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb";
	// 中转业务电子券
	public static final String BSJSEBT = BASEURL
			+ "dd369mobile/new/dybadmin_mobile.jsp?action=e_pass";
	// 业务手机充值卡充币
	public static final String BSJCZ = BASEURL
			+ "dd369mobile/new/dybadmin_mobile.jsp?action=DYB_CZK";
	// 数据更新
	public static final String APKURL = BASEURL
			+ "/dd369mobile/new/genapk_mobile.jsp";
	// 订单中转站点
	public static final String ORDERYZ = BASEURL
			+ "dd369mobile/new/cart_down_mobile.jsp";
	// 购物车数据
	public static final String CARTYZ = BASEURL
			+ "dd369mobile/cart_insert_mobile.jsp";
	// 商铺产品
	public static final String BSJPRODUCTLIST = BASEURL
			+ "dd369mobile/ProductListByShopid_mobile.jsp";
	/**
	 * Same page as BSJPRODUCTLIST, but with the query opened at "id=" so the appended value
	 * becomes the id parameter; BSJSHOP reaches this page too, with action=getProductTypes.
	 */
	public static final String SHOPC = BASEURL
			+ "dd369mobile/ProductListByShopid_mobile.jsp?id=";
	// 扫一扫售卖地址
	public static final String ERWEIMASTRS = BASEURL
			+ "dd369mobile/download_mobile.jsp?duoduoId=";
	/**
	 * Differs from ERWEIMASTRS only by the "new/" directory in the path; both end with the open
	 * duoduoId parameter.
	 */
	public static final String ERWEIMASTR = BASEURL
			+ "dd369mobile/new/download_mobile.jsp?duoduoId=";
	// 业务手机类别
	public static final String BSJSJFL = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb";
	/**
	 * The "new/" counterpart of BSJPROLIST and BSJSJFL, which hold the identical string under
	 * dd369mobile/dyb_mobile.jsp.
	 */
	public static final String BSJPROLISTN = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp?action=mydyb";
	// 业务手机商品二级分类
	public static final String BSJSYSTR = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp?action=dyb";
	// 业务手机线上对账
	public static final String BSJSEB = BASEURL
			+ "dd369mobile/dybadmin_mobile.jsp?action=e_count";
	// 业务手机全部商品
	public static final String BSJSHOP = BASEURL
			+ "dd369mobile/ProductListByShopid_mobile.jsp?action=getProductTypes";
	// 业务手机赠送
	public static final String BSJSEND = BASEURL
			+ "dd369mobile/new/dybadmin_mobile.jsp?action=songlpqa";
	// 业务手机一卡通二级
	public static final String BSJHJSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=photo_list1&duoduoId=";
	/**
	 * Besides the open duoduoId, this query fixes both product_type and page; BSJHJZCSTR below
	 * uses the same product_type but has no page parameter.
	 */
	public static final String BSJHJPROSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=819&page=3&duoduoId=";
	/**
	 * Compared with the neighbouring constants only the single value changes: introduce here, my
	 * in BSJHJSJSTR and SHOPTEXTSTR, photo_list1 in BSJHJSTR and BSJLBSTR.
	 */
	public static final String BSJHJJJSTR = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp?action=mydyb&single=introduce&duoduoId=";
	// 业务手机
	public static final String BSJHJSJSTR = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp?action=mydyb&single=my&duoduoId=";
	// 业务手机商品
	public static final String BSJHJWWSSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=805&duoduoId=";
	// 业务手机
	public static final String BSJHJHFCSSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=808&duoduoId=";
	/**
	 * From here to BSJHJLZFSTR every constant has one form: dyb_mobile.jsp with action=mydyb,
	 * single=product_type, a fixed product_type number and an open duoduoId. The appended value
	 * only fills duoduoId, so requesting another product_type means choosing another constant, not
	 * appending a second parameter.
	 */
	public static final String BSJHJYSLTSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=807&duoduoId=";
	public static final String BSJHJRYTPSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=821&duoduoId=";
	public static final String BSJHJSHCCSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=821&duoduoId=";
	public static final String BSJHJNYMKSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=810&duoduoId=";
	public static final String BSJHJJMXCSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=811&duoduoId=";
	public static final String BSJHJWZZRSSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=812&duoduoId=";
	public static final String BSJHJJPWSSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=814&duoduoId=";
	public static final String BSJHJLPZXSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=815&duoduoId=";
	public static final String BSJHJDDXYTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=816&duoduoId=";
	public static final String BSJHJWGFDTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=817&duoduoId=";
	public static final String BSJHJCQXSSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=806&duoduoId=";
	public static final String BSJHJCXRWSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=813&duoduoId=";
	public static final String BSJHJZCSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=819&duoduoId=";
	public static final String BSJHJYPZSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=820&duoduoId=";
	public static final String BSJHJJXMSSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=822&duoduoId=";
	public static final String BSJHJZZRSSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=823&duoduoId=";
	public static final String BSJHJXZSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=824&duoduoId=";
	public static final String BSJHJLTSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=825&duoduoId=";
	public static final String BSJHJSFFSSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=826&duoduoId=";
	public static final String BSJHJZZYXSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=827&duoduoId=";
	/**
	 * Last of the product_type family. Because duoduoId is the final parameter in each, appending
	 * 1001 here yields a query ending in "product_type=829&duoduoId=1001".
	 */
	public static final String BSJHJLZFSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=product_type&product_type=829&duoduoId=";
	// 业务手机分类
	public static final String BSJGDSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=typedyb";
	// 业务手机中转
	public static final String BSJLUNBO = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp?action=index_dyb";
	/**
	 * Ends with a bare "?", so the caller's first name=value pair follows directly and later pairs
	 * are joined with "&"; SEARCH reaches the same page with no "?" at all.
	 */
	public static final String CPSSSTR = BASEURL
			+ "dd369mobile/search_mobile.jsp?";
	// 业务手机赠送易币券
	public static final String BSJSENDEJF = BASEURL
			+ "dd369mobile/new/dybadmin_mobile.jsp?action=songejifen";
	/**
	 * Unlike its neighbours, which use dybadmin_mobile.jsp, this action goes to
	 * mybusiness_mobile.jsp, the page behind SUPPLIERORDER and the PERSONEXPAND constants.
	 */
	public static final String BSJSENDEQ = BASEURL
			+ "dd369mobile/new/mybusiness_mobile.jsp?action=listBsjSendDetailE";
	public static final String BSJSUSER = BASEURL
			+ "dd369mobile/new/dybadmin_mobile.jsp?action=e_duoduoId";
	public static final String BSJSUSERN = BASEURL
			+ "dd369mobile/new/dybadmin_mobile.jsp?action=e_duoduoId";
	// 业务手机预定
	public static final String YUDINGSTR = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp?action=mydyb&single=createRoom";
	/**
	 * YOUFEISTR and YOUFEISTR1 point at the same page; the first ends with "?" ready for appended
	 * parameters, the second ends at the path.
	 */
	public static final String YOUFEISTR = BASEURL
			+ "dd369mobile/new/cart_mail_mobile.jsp?";
	public static final String YOUFEISTR1 = BASEURL
			+ "dd369mobile/new/cart_mail_mobile.jsp";
	/**
	 * ECODESHOPURL and ECODESHOPLURL share the getEjfProductList action, the second with an open
	 * id parameter; ECODESHOPFLURL holds the same string as FLSTR.
	 */
	public static final String ECODESHOPURL = BASEURL
			+ "dd369mobile/new/product_index_mobile.jsp?action=getEjfProductList";
	public static final String ECODESHOPLURL = BASEURL
			+ "dd369mobile/new/product_index_mobile.jsp?action=getEjfProductList&id=";
	public static final String ECODESHOPFLURL = BASEURL
			+ "dd369mobile/new/product_index_mobile.jsp?action=kind_list";
	public static final String ECODEMEURL = BASEURL
			+ "dd369mobile/new/my_index_mobile.jsp?action=coupon&duoduoId=";
	public static final String ECODEURL = BASEURL
			+ "dd369mobile/new/my_index_mobile.jsp?action=coupon_list";
	public static final String ECODEGETURL = BASEURL
			+ "dd369mobile/new/my_index_mobile.jsp?action=ejf_list";
	/**
	 * The YIYUAN constants come in pairs across two pages: yiyuan_e_mobile.jsp with actions whose
	 * names carry an E, and yiyuan_mobile.jsp with the matching actions without it, such as
	 * getMyYiYuanE here against getMyYiYuan in YIYUANRECORDURL.
	 */
	public static final String YIYUANWINEURL = BASEURL
			+ "dd369mobile/new/yiyuan_e_mobile.jsp?action=getLotteryYiYuanEList";
	public static final String YIYUANUSEERURL = BASEURL
			+ "dd369mobile/new/yiyuan_e_mobile.jsp?action=getYiYuanEDetailList";
	public static final String YIYUANRECORDEURL = BASEURL
			+ "dd369mobile/new/yiyuan_e_mobile.jsp?action=getMyYiYuanE";
	public static final String YIYUANEPROURL = BASEURL
			+ "dd369mobile/new/yiyuan_e_mobile.jsp?action=getYiYuanEDetailList";
	public static final String YIYUANEURL = BASEURL
			+ "dd369mobile/new/yiyuan_e_mobile.jsp?action=getYiYuanEProductList";
	public static final String YIYUANWINURL = BASEURL
			+ "dd369mobile/new/yiyuan_mobile.jsp?action=getLotteryYiYuanList";
	public static final String YIYUANUSERURL = BASEURL
			+ "dd369mobile/new/yiyuan_mobile.jsp?action=getYiYuanDetailList";
	public static final String YIYUANRECORDURL = BASEURL
			+ "dd369mobile/new/yiyuan_mobile.jsp?action=getMyYiYuan";
	/**
	 * YIYUANCODE and YYANNOUNCE below both carry the getMyLotteryCodeList action on
	 * yiyuan_mobile.jsp.
	 */
	public static final String YIYUANCODE = BASEURL
			+ "dd369mobile/new/yiyuan_mobile.jsp?action=getMyLotteryCodeList";
	public static final String YIYUANPROURL = BASEURL
			+ "dd369mobile/new/yiyuan_mobile.jsp?action=getYiYuanDetail";
	// 兑现码查询
	public static final String YYANNOUNCE = BASEURL
			+ "dd369mobile/new/yiyuan_mobile.jsp?action=getMyLotteryCodeList";
	/**
	 * GRAPGIFTMONEYURL and GRAPGIFTMONEYEURL follow the same page pairing, with GrapGiftMoney and
	 * GrapGiftEjf as the two actions.
	 */
	public static final String GRAPGIFTMONEYURL = BASEURL
			+ "dd369mobile/new/yiyuan_mobile.jsp?action=GrapGiftMoney";
	// 参与易币
	public static final String GRAPGIFTMONEYEURL = BASEURL
			+ "dd369mobile/new/yiyuan_e_mobile.jsp?action=GrapGiftEjf";
	// 易币揭晓
	public static final String YYREDPANNURL = BASEURL
			+ "dd369mobile/new/yiyuan_mobile.jsp?action=getMyFinishYiYuan";
	/**
	 * E-page counterpart of YYREDPANNURL, using getMyFinishYiYuanE on yiyuan_e_mobile.jsp instead
	 * of getMyFinishYiYuan.
	 */
	public static final String YYREDPANNEURL = BASEURL
			+ "dd369mobile/new/yiyuan_e_mobile.jsp?action=getMyFinishYiYuanE";

	/**
	 * Product list of the non-E page; its E counterpart is YIYUANEURL, which uses
	 * getYiYuanEProductList on yiyuan_e_mobile.jsp.
	 */
	public static final String YIYUANURL = BASEURL
			+ "dd369mobile/new/yiyuan_mobile.jsp?action=getYiYuanProductList";

	// 易币专区
	public static final String EBQURLSTR = BASEURL
			+ "dd369mobile/new/ebi_mobile.jsp?action=index&perPage=20";

	/**
	 * EBQURLSTR fixes perPage=20 with no type, while the ebi_mobile.jsp constants around here each
	 * fix a different type value on the same index action. They leave nothing open, so each is a
	 * complete request as it stands.
	 */
	public static final String EBQJJRYSTR = BASEURL
			+ "dd369mobile/new/ebi_mobile.jsp?action=index&type=1";
	public static final String EBQFCSHSTR = BASEURL
			+ "dd369mobile/new/ebi_mobile.jsp?action=index&type=3";
	public static final String SEARCH = BASEURL
			+ "dd369mobile/search_mobile.jsp";
	public static final String PRODUCTDETAILURL = BASEURL
			+ "dd369mobile/product_mobile.jsp";
	/**
	 * PROSTR and PROSTR1 both end with product_id open; PROSTR1 also fixes type=4 before it.
	 * PRODUCTDETAILURL is the same page with no query.
	 */
	public static final String PROSTR = BASEURL
			+ "dd369mobile/product_mobile.jsp?product_id=";
	public static final String PROSTR1 = BASEURL
			+ "dd369mobile/product_mobile.jsp?type=4&product_id=";
	/**
	 * Unlike most constants, this one and DYMSUMURL sit outside the dd369mobile directory;
	 * GETSENDMONEY also ends with an open id.
	 */
	public static final String GETSENDMONEY = BASEURL
			+ "product/address.jsp?action=send&id=";
	public static final String DYMSUMURL = BASEURL
			+ "dyb/duoduoid_cname.jsp?action=check";
	public static final String EBQHFHZSTR = BASEURL
			+ "dd369mobile/new/ebi_mobile.jsp?action=index&type=4";
	public static final String EBQSBSTR = BASEURL
			+ "dd369mobile/new/ebi_mobile.jsp?action=index&type=5";
	// 易币专区精选范畴
	public static final String EBQLBTSTR = BASEURL
			+ "dd369mobile/new/product_index_mobile.jsp?action=index_ad&position=2EBI_AD";
	/**
	 * EBQJFCJ, like EBQJYDQSTR and EBQSPYL, is a product_index_mobile.jsp prod_list query with a
	 * fixed id, so it needs nothing appended.
	 */
	public static final String EBQJFCJ = BASEURL
			+ "dd369mobile/new/product_index_mobile.jsp?action=prod_list&id=857";
	public static final String EBQYSJSTR = BASEURL
			+ "dd369mobile/new/ebi_mobile.jsp?action=index&type=6";
	public static final String EBQJSTR = BASEURL
			+ "dd369mobile/new/ebi_mobile.jsp?action=index&type=7";
	public static final String EBQCLFSSTR = BASEURL
			+ "dd369mobile/new/ebi_mobile.jsp?action=index&type=10";
	// 注册共用
	public static final String REGISTERCIDSTATE = BASEURL
			+ "dd369mobile/new/register_vip_new_mobile.jsp?action=checkCustomerId";
	// 中间返回
	public static final String CARTTOBSJ = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp?action=typedyb";
	// 注册界面
	public static final String REGISTVIPSTR = BASEURL
			+ "dd369mobile/new/register_vip_mobile.jsp";
	// 支付筛选
	public static final String REGISTERPAY = BASEURL
			+ "dd369mobile/new/register_wap.jsp?action=getPay";
	// 订单状态
	public static final String ORDERWZF = BASEURL
			+ "dd369mobile/new/order_index_mobile.jsp?action=tobe_order";
	/**
	 * MIDORDER, MYORDERLIST, ORDEREC, ORDERALL, ORDERDEL and PAYEDONESTR are all
	 * order_index_mobile.jsp with a preset action; ORDERWZFSTR further down is the same page with
	 * no action.
	 */
	public static final String MIDORDER = BASEURL
			+ "dd369mobile/new/order_index_mobile.jsp?action=middle_order";
	public static final String MYORDERLIST = BASEURL
			+ "dd369mobile/new/order_index_mobile.jsp?action=middle_order_new";
	public static final String ORDEREC = BASEURL
			+ "dd369mobile/new/order_index_mobile.jsp?action=order";
	public static final String ORDERALL = BASEURL
			+ "dd369mobile/new/order_index_mobile.jsp?action=all_order";
	public static final String ORDERDEL = BASEURL
			+ "dd369mobile/new/order_index_mobile.jsp?action=del_order";
	public static final String PAYEDONESTR = BASEURL
			+ "dd369mobile/new/order_index_mobile.jsp?action=middle_byPid_order";
	/**
	 * DYGWQLIST and DYGWQC use my_index_mobile.jsp directly under dd369mobile, while ECODEURL and
	 * ECODEMEURL use the copy under "new/" with the same coupon_list and coupon actions;
	 * ECODEMEURL also leaves duoduoId open.
	 */
	public static final String DYGWQLIST = BASEURL
			+ "dd369mobile/my_index_mobile.jsp?action=coupon_list";
	public static final String DYGWQC = BASEURL
			+ "dd369mobile/my_index_mobile.jsp?action=coupon";
	// 抵用币
	public static final String DYABLIST = BASEURL
			+ "dd369mobile/new/my_index_mobile.jsp?action=a_list";
	public static final String DYABESTR = BASEURL
			+ "dd369mobile/new/my_index_mobile.jsp?action=abe";
	/**
	 * Sits among the balance constants but targets basic_mobile.jsp, the page also used by
	 * SELFINFO, SELFINFOEDIT and the password constants.
	 */
	public static final String EMAILEDIT = BASEURL
			+ "dd369mobile/basic_mobile.jsp?action=updateEmail";
	public static final String DYABC = BASEURL
			+ "dd369mobile/my_index_mobile.jsp?action=a";
	// 易币列表
	public static final String DYEBLIST = BASEURL
			+ "dd369mobile/new/my_index_mobile.jsp?action=e_list";
	public static final String DYEBC = BASEURL
			+ "dd369mobile/my_index_mobile.jsp?action=e";
	/**
	 * Ends at "action=", so the caller supplies the action value itself. Appending "e" produces
	 * exactly DYEBC's string, "a" gives DYABC and "b" gives DYBBC; appending "e_list" reaches this
	 * page outside "new/", unlike DYEBLIST.
	 */
	public static final String EBCXSTR = BASEURL
			+ "dd369mobile/my_index_mobile.jsp?action=";
	// 电子币组
	public static final String DYBBLIST = BASEURL
			+ "dd369mobile/new/my_index_mobile.jsp?action=b_list";
	public static final String DYBBC = BASEURL
			+ "dd369mobile/my_index_mobile.jsp?action=b";
	// 基本资料
	public static final String SELFINFOEDIT = BASEURL
			+ "dd369mobile/basic_mobile.jsp?action=updateBasic";
	public static final String SELFINFO = BASEURL
			+ "dd369mobile/basic_mobile.jsp?action=tobe";
	// 密码修改
	public static final String MIMAEDIT = BASEURL
			+ "dd369mobile/basic_mobile.jsp?action=updatePassword";
	// 默认地址
	public static final String ADDDEFAULT = BASEURL
			+ "dd369mobile/new/address_index_mobile.jsp?action=getDefault&customerId=";
	// 地址列表
	public static final String ADDGETSTR = BASEURL
			+ "dd369mobile/new/address_index_mobile.jsp?action=list&customerId=";
	// 地址删除
	public static final String DELADDSTR = BASEURL
			+ "dd369mobile/address_index_mobile.jsp?action=del&customerId=";
	// 增加默认地址
	public static final String ADDSTR = BASEURL
			+ "dd369mobile/address_index_mobile.jsp?action=insert&customerId=";
	// 编辑默认地址
	public static final String EDITADDSTR = BASEURL
			+ "dd369mobile/address_index_mobile.jsp?action=update&customerId=";
	// 地址增删改查
	public static final String ADDRESSCRUD = BASEURL
			+ "dd369mobile/new/address_index_mobile.jsp";
	// 地址发送地址
	public static final String ADDJOIN = BASEURL
			+ "usebean/address_find.jsp";
	// 地址手机号验证
	public static final String FINDPHONESTATE = BASEURL
			+ "dd369mobile/new/register_vip_new_mobile.jsp?action=checkSendMobile";
	/**
	 * Written on one line but built the same way: BASEURL plus a path, here under product/ rather
	 * than dd369mobile/.
	 */
	public static final String ATTRPRICE = BASEURL + "product/getAttr.jsp";

	// 找回密码的修改
	public static final String FINDPASSWORD = BASEURL
			+ "dd369mobile/new/register_vip_new_mobile.jsp?action=updatePwd";
	/**
	 * Holds BASEURL itself with nothing added, so a path relative to the server root appended to
	 * it forms a full address; FORMAL holds the same value.
	 */
	public static final String PICADRESS = BASEURL;
	// new beauty services
	/* 塑美请求 */
	// 项目列表
	public static final String PROJECTLIST = BASEURL
			+ "/dd369mobile/new/meirong_mobile.jsp?action=getBeautyProduct";
	// 美容师列表
	public static final String PROJECSTAFFTLIST = BASEURL
			+ "/dd369mobile/new/meirong_mobile.jsp?action=getBeautyStaff";
	// 预定时间
	public static final String PROJECSTLISTSHOW = BASEURL
			+ "/dd369mobile/new/meirong_mobile.jsp?action=getProjectReserveList";
	// 下单
	public static final String PROJECSTSUB = BASEURL
			+ "/dd369mobile/new/meirong_mobile.jsp?action=OrderSubmit";
	/**
	 * Same meirong_mobile.jsp as the other beauty constants but without an action, so the
	 * request's parameters are whatever the caller adds.
	 */
	public static final String PROJECSTSUBNEW = BASEURL
			+ "/dd369mobile/new/meirong_mobile.jsp";
	/* 发票模块 */
	public static final String INVOICE = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp";

	/* 微信支付 */
	public static final String WXPAYURL = "http://m.shop.example/payer/weixinpay.htm";
	/**
	 * DONEORDER and TUIQIANORDER share done_index_mobile.jsp, differing only in the action.
	 */
	public static final String DONEORDER = BASEURL
			+ "dd369mobile/new/done_index_mobile.jsp?action=doneorder";
	public static final String TUIQIANORDER = BASEURL
			+ "dd369mobile/new/done_index_mobile.jsp?action=tuiqianorder";
	/**
	 * ABISEARCH is my_index_mobile.jsp outside "new/" with no query; BBISEARCH adds action=b_list,
	 * while DYBBLIST uses the same action on the "new/" copy.
	 */
	public static final String ABISEARCH = BASEURL
			+ "dd369mobile/my_index_mobile.jsp";
	public static final String BBISEARCH = BASEURL
			+ "dd369mobile/my_index_mobile.jsp?action=b_list";
	// 找回密码
	public static final String FINDPASS = BASEURL
			+ "foot/help/find-s.jsp";
	/**
	 * FINDPASS2, like FINDPASS above, lies outside dd369mobile.
	 */
	public static final String FINDPASS2 = BASEURL
			+ "3gBuyer/secondfind.jsp";
	public static final String MIMA2REGIST = BASEURL
			+ "dd369mobile/basic_mobile.jsp?action=setPassword2";
	// 易币充币
	public static final String SENDBBI = BASEURL
			+ "dd369mobile/new/my_index_mobile.jsp?action=songb";
	/**
	 * dybadmin_mobile.jsp without an action; COMSENDEBI holds the identical string, and the NOCARD
	 * constants below reach the same page with checkNoCard and noCard.
	 */
	public static final String DYBBRECHARGEBBI = BASEURL
			+ "dd369mobile/new/dybadmin_mobile.jsp";
	// 易币充币
	public static final String NOCARDSAVEEBISTR = BASEURL
			+ "dd369mobile/new/dybadmin_mobile.jsp?action=checkNoCard";
	public static final String NOCARDSAVEEBINAMESTR = BASEURL
			+ "dd369mobile/new/dybadmin_mobile.jsp?action=noCard";
	// 变更密码
	public static final String MIMA2LOGIN = BASEURL
			+ "dd369mobile/basic_mobile.jsp?action=checkPassword2";
	/**
	 * MIMA2LOGIN and MIMAEDIT2 use the checkPassword2 and updatePassword2 actions of
	 * basic_mobile.jsp, while MIMAEDIT above uses updatePassword.
	 */
	public static final String MIMAEDIT2 = BASEURL
			+ "dd369mobile/basic_mobile.jsp?action=updatePassword2";
	// 扫码转帐
	public static final String COMSENDEBI = BASEURL
			+ "dd369mobile/new/dybadmin_mobile.jsp";
	// 履约中心
	public static final String ORDERWZFSTR = BASEURL
			+ "dd369mobile/new/order_index_mobile.jsp";
	// 注册协议
	public static final String DYBAGREEMENT = BASEURL
			+ "member/registerContract.jsp";
	/**
	 * WYRSTR targets the download page under "new/" and WYR the one directly under dd369mobile,
	 * both with no query.
	 */
	public static final String WYRSTR = BASEURL
			+ "dd369mobile/new/download_mobile.jsp";
	public static final String WYR = BASEURL + "dd369mobile/download_mobile.jsp";
	public static final String DYBB = BASEURL + "dd369mobile/my_index_mobile.jsp";
	/**
	 * Same text as MIMA2REGIST. Equal compile-time String constants are interned, so the two
	 * fields refer to one String object and even compare equal with ==.
	 */
	public static final String PWD2REGIST = BASEURL
			+ "dd369mobile/basic_mobile.jsp?action=setPassword2";
	/**
	 * Same value as PICADRESS and BASEURL.
	 */
	public static final String FORMAL = BASEURL;
	// QQ客服
	public static final String QQKEFU = BASEURL
			+ "dd369mobile/new/shop_mobile.jsp?action=getQQService";
	// 首页轮播图
	public static final String INDEXURL = BASEURL
			+ "dd369mobile/new/product_index_mobile.jsp?action=index&position=INDEX_APP_DYB_PRODUCT";
	// 首页精品推荐
	public static final String FLOORGOOD = BASEURL
			+ "dd369mobile/new/product_index_mobile.jsp?action=saleFloorPro";
	// 首页热卖商品
	public static final String HOTCAKEPRO = BASEURL
			+ "dd369mobile/new/product_index_mobile.jsp?action=hotCakePro&num=4";
	// 首页猜你喜欢
	public static final String INDEXLOVE = BASEURL
			+ "dd369mobile/new/product_index_mobile.jsp?action=guessLikeProduct";
	// 商品评价
	public static final String PRODUCTCOMMURL = BASEURL
			+ "dd369mobile/new/product_comment_mobile.jsp?action=doProductComment";
	/**
	 * COMPLAINTURL reaches product_report_mobile.jsp, a separate page from the
	 * product_comment_mobile.jsp used by PRODUCTCOMMURL and the two rate constants.
	 */
	public static final String COMPLAINTURL = BASEURL
			+ "dd369mobile/new/product_report_mobile.jsp?action=doProductReport";
	// 商品评价头部
	public static final String RATEHEADURL = BASEURL
			+ "dd369mobile/new/product_comment_mobile.jsp?action=getProFrontNewComm";
	/**
	 * RATEHEADURL and RATEHEADALLURL share product_comment_mobile.jsp; getProFrontNewComm and
	 * getProductComment are their two actions.
	 */
	public static final String RATEHEADALLURL = BASEURL
			+ "dd369mobile/new/product_comment_mobile.jsp?action=getProductComment";
	// 数据中转
	public static final String GETTIJIAOURL = BASEURL
			+ "dd369mobile/new/dyb_look_mobile.jsp";
	// 找回密码
	public static final String FINDPASSWORD2 = BASEURL
			+ "dd369mobile/new/basic_mobile.jsp?action=updatePwd2";
	// 地区相关
	public static final String FourthCity = BASEURL
			+ "dd369mobile/new/register_vip_new_mobile.jsp?action=getCityAreaStreet";
	/**
	 * THREDCITY, FourthCity and SHIADDRESS all hold the getCityAreaStreet query on
	 * register_vip_new_mobile.jsp, so any of them makes the same request; SHENGADDRESS uses
	 * getProvince on that page.
	 */
	public static final String THREDCITY = BASEURL
			+ "dd369mobile/new/register_vip_new_mobile.jsp?action=getCityAreaStreet";
	public static final String LOGISURL = BASEURL
			+ "dd369mobile/new/logistics_info_mobile.jsp?action=getLogisticsInfo";
	/**
	 * FOODSYSROOMLIST, FOODSYSKAITAI, FOODSYSDIANCAIORDER and FOODSYSDIANCAIORDERLIST are
	 * foodorder_mobile.jsp with the getRoomList, KaiTai, AddOrder and getRoomMsg actions
	 * respectively.
	 */
	public static final String FOODSYSROOMLIST = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=getRoomList";
	public static final String FOODSYSKAITAI = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=KaiTai";
	public static final String FOODSYSDIANCAIORDER = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=AddOrder";
	public static final String FOODSYSDIANCAIORDERLIST = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=getRoomMsg";
	/**
	 * FOODSEARCH is the dyb_mobile.jsp under "new/" with no query, while FOODROOMYD fixes
	 * single=roomList on the copy directly under dd369mobile.
	 */
	public static final String FOODSEARCH = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp";
	public static final String FOODROOMYD = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=roomList";
	public static final String FOODUSEING = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=getMyJinXingZhongList";
	/**
	 * YDCANCELURL uses DelBookRoom_new, while FOODDELROOM further down uses DelBookRoom on the
	 * same page.
	 */
	public static final String YDCANCELURL = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=DelBookRoom_new";
	/**
	 * ZtOrderList and doneZtOrder use product_zt_mobile.jsp; done, gettakelist and istakeadmin in
	 * between use zt_take_delivery_mobile.jsp, each with an action named like the field.
	 */
	public static final String ZtOrderList = BASEURL
			+ "dd369mobile/new/product_zt_mobile.jsp?action=getZtOrderListByZtDuoduoId";
	public static final String done = BASEURL
			+ "dd369mobile/new/zt_take_delivery_mobile.jsp?action=done";
	public static final String gettakelist = BASEURL
			+ "dd369mobile/new/zt_take_delivery_mobile.jsp?action=gettakelist";
	public static final String doneZtOrder = BASEURL
			+ "dd369mobile/new/product_zt_mobile.jsp?action=doneZtOrder";
	public static final String istakeadmin = BASEURL
			+ "dd369mobile/new/zt_take_delivery_mobile.jsp?action=istakeadmin";
	public static final String FOODDELROOM = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=DelBookRoom";
	public static final String FOODYDROOM = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=AddBookRoom";
	public static final String PERSONYD = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=getMyBookList";
	public static final String FOODCLEARROOM = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=ClearRoom";
	public static final String FOODCHANGEROOM = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=ChangeRoom";
	/**
	 * Same string as BSJFOODPAYNONLINE: both send the OrderPay action to foodorder_mobile.jsp.
	 */
	public static final String FOODONLINEJS = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=OrderPay";
	/**
	 * Absolute address on a separate host, not built from BASEURL, so changing BASEURL leaves it
	 * unchanged; the same holds for every other fully written http constant in this class.
	 */
	public static final String FOODBILLWXBANK = "http://m.shop.example/payer/weixinpayFoodOrder.htm";
	public static final String FOODBILLBANK = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=PayToShopPending";
	public static final String FOODBILLOFFLINEPAY = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=OffLinePay";
	public static final String FOODKEYCHECK = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=YZM";
	/**
	 * FOODORDERCURD and FOODORDERCURDNEW differ only in UpdateOrder versus UpdateOrder_New.
	 */
	public static final String FOODORDERCURD = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=UpdateOrder";
	public static final String FOODORDERCURDNEW = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=UpdateOrder_New";
	/**
	 * MECZ, MECZDIR, MEGZ and MEGZDIR pair a ByDid action with a By2Did action for both the Cz and
	 * Credit lists.
	 */
	public static final String MECZ = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=getMemberCzListByDid";
	public static final String MECZDIR = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=getMemberCzListBy2Did";
	public static final String MEGZ = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=getMemberCreditListByDid";
	public static final String MEGZDIR = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=getMemberCreditListBy2Did";
	/**
	 * MEERWMURL uses shopPendingPay_mobile.jsp with genbarcode; MEERWMURLWX on the next line is an
	 * absolute address on another host.
	 */
	public static final String MEERWMURL = BASEURL
			+ "dd369mobile/new/shopPendingPay_mobile.jsp?action=genbarcode";
	public static final String MEERWMURLWX = "http://m.shop.example/payer/weixinpayShopPending.htm";
	public static final String MESCORE = BASEURL
			+ "dd369mobile/score_mobile.jsp?action=score";
	/**
	 * MEREDPACKURL and REDPACKDIRURL use getMyRp and getRpByDetail on yiyuan_mobile.jsp, with
	 * complete queries.
	 */
	public static final String MEREDPACKURL = BASEURL
			+ "dd369mobile/new/yiyuan_mobile.jsp?action=getMyRp";
	public static final String REDPACKDIRURL = BASEURL
			+ "dd369mobile/new/yiyuan_mobile.jsp?action=getRpByDetail";
	/**
	 * XIAOSTR, MIDDLESTR, BIGSTR and SPECIALSTR differ only in roomCapacity, fixed at 1, 2, 3 and
	 * 4, and all end with duoduoId open; appending 77 to BIGSTR gives a query ending in
	 * "roomCapacity=3&duoduoId=77".
	 */
	public static final String XIAOSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=roomList&roomCapacity=1&duoduoId=";
	public static final String MIDDLESTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=roomList&roomCapacity=2&duoduoId=";
	public static final String BIGSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=roomList&roomCapacity=3&duoduoId=";
	public static final String SPECIALSTR = BASEURL
			+ "dd369mobile/dyb_mobile.jsp?action=mydyb&single=roomList&roomCapacity=4&duoduoId=";
	/**
	 * SHOPDFLIST through SHOPDF all use dyb_hotel_mobile.jsp; each fixes one action and leaves no
	 * parameter open.
	 */
	public static final String SHOPDFLIST = BASEURL
			+ "dd369mobile/new/dyb_hotel_mobile.jsp?action=getHotelNameList";
	public static final String SHOPDFINFO = BASEURL
			+ "dd369mobile/new/dyb_hotel_mobile.jsp?action=getCanBookList";
	public static final String SHOPDFRECORD = BASEURL
			+ "dd369mobile/new/dyb_hotel_mobile.jsp?action=getMybookHotelList";
	public static final String SHOPDFTJ = BASEURL
			+ "dd369mobile/new/dyb_hotel_mobile.jsp?action=BookHotel";
	public static final String SHOPDF = BASEURL
			+ "dd369mobile/new/dyb_hotel_mobile.jsp?action=getHotelOrderList";
	// 优惠券界面前的定向转账界面
	public static final String GETDATAROOMURL = BASEURL
			+ "dd369mobile/new/dyb_look_mobile.jsp";
	/**
	 * GETSEARCHURL, GETDATAROOMURL and GETTIJIAOURL all hold the dyb_look_mobile.jsp path with no
	 * query.
	 */
	public static final String GETSEARCHURL = BASEURL
			+ "dd369mobile/new/dyb_look_mobile.jsp";

	// 直接支付
	public static final String ZHIJIESTR = BASEURL
			+ "dd369mobile/new/pay_abpdyb_mobile.jsp?action=abpdyb";
	public static final String DYBSJRIGEST = BASEURL
			+ "dd369mobile/new/register_vip_new_mobile.jsp?action=regDyb";
	/**
	 * FAVORITEOPTIONLIST and FAVORITEISSAVE fix the addMyFavoriteBatch and isMyFavorite actions;
	 * FAVORITEOPTION, MyProFavorite and MyShopFavorite use the same favorite_mobile.jsp page.
	 */
	public static final String FAVORITEOPTIONLIST = BASEURL
			+ "dd369mobile/new/favorite_mobile.jsp?action=addMyFavoriteBatch";
	// 新网关中的关注
	public static final String FAVORITEOPTION = BASEURL
			+ "dd369mobile/new/favorite_mobile.jsp";
	// 新网关中的关注
	public static final String FAVORITEISSAVE = BASEURL
			+ "dd369mobile/new/favorite_mobile.jsp?action=isMyFavorite";

	/**
	 * PRODUCT_WILLCALL and SELF_MENTION_LOCATION hold the same getProZtAddressList query on
	 * product_zt_mobile.jsp.
	 */
	public static final String PRODUCT_WILLCALL = BASEURL
			+ "dd369mobile/new/product_zt_mobile.jsp?action=getProZtAddressList";

	/**
	 * GROUPLIST and ISGROUP both end with duoduoId open and differ only in the single value.
	 */
	public static final String GROUPLIST = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp?action=mydyb&single=groupList&duoduoId=";

	public static final String ISGROUP = BASEURL
			+ "dd369mobile/new/dyb_mobile.jsp?action=mydyb&single=isGroup&duoduoId=";

	public static final String SELF_MENTION_LOCATION = BASEURL
			+ "dd369mobile/new/product_zt_mobile.jsp?action=getProZtAddressList";

	/**
	 * Bare cart_tn_mobile.jsp path; YIYUANUPAY is this page with ABPS fixed.
	 */
	public static final String TNSTR = BASEURL
			+ "dd369mobile/new/cart_tn_mobile.jsp";

	/**
	 * SANJILIST, SANJIDIRLIST and SANJICONLIST use distribution_mobile.jsp with complete queries.
	 */
	public static final String SANJILIST = BASEURL
			+ "dd369mobile/new/distribution_mobile.jsp?action=getMyXiaXianList";

	public static final String SANJIDIRLIST = BASEURL
			+ "dd369mobile/new/distribution_mobile.jsp?action=getAwardDetailList";
	public static final String SANJICONLIST = BASEURL
			+ "dd369mobile/new/distribution_mobile.jsp?action=getConsumeList";
	/**
	 * Ends with the open OrderId parameter, spelled with a capital O; appending 5001 yields a
	 * query ending in "getConsumeByOrderId&OrderId=5001".
	 */
	public static final String SJREWDIR = BASEURL
			+ "dd369mobile/new/distribution_mobile.jsp?action=getConsumeByOrderId&OrderId=";

	/**
	 * SUPPLIERORDER and the four PERSONEXPAND constants share mybusiness_mobile.jsp and differ
	 * only in the action.
	 */
	public static final String SUPPLIERORDER = BASEURL
			+ "dd369mobile/new/mybusiness_mobile.jsp?action=listsupplierorder";
	public static final String PERSONEXPANDAGENT = BASEURL
			+ "dd369mobile/new/mybusiness_mobile.jsp?action=myagent";
	public static final String PERSONEXPANDBSJ = BASEURL
			+ "dd369mobile/new/mybusiness_mobile.jsp?action=mybsj";
	public static final String PERSONEXPANDDEALER = BASEURL
			+ "dd369mobile/new/mybusiness_mobile.jsp?action=myjxs";
	public static final String PERSONEXPANDSUPP = BASEURL
			+ "dd369mobile/new/mybusiness_mobile.jsp?action=mysupplier";

	/**
	 * HAPPYSHOP fixes indId=7 on ind_mobile.jsp, so it is complete as written.
	 */
	public static final String HAPPYSHOP = BASEURL
			+ "dd369mobile/new/ind_mobile.jsp?action=getPro&indId=7";
	public static final String UNIONDATA = BASEURL
			+ "dd369mobile/new/horizontal_alliances_mobile.jsp?action=getHAlist";
	/**
	 * UPMEIMG names basic_mobile_uploadImg.jsp, a separate page from basic_mobile.jsp.
	 */
	public static final String UPMEIMG = BASEURL
			+ "dd369mobile/new/basic_mobile_uploadImg.jsp?action=uploadImg";
	/**
	 * Absolute address on a separate host, independent of BASEURL.
	 */
	public static final String DEALERCONTRACT = "http://m.shop.example/member/jxsContract.jsp";
	public static final String MyProFavorite = BASEURL
			+ "dd369mobile/new/favorite_mobile.jsp?action=getMyProFavorite";
	public static final String MyShopFavorite = BASEURL
			+ "dd369mobile/new/favorite_mobile.jsp?action=getMyShopFavorite";
	/**
	 * Points at a PDF file under download/ instead of a JSP page.
	 */
	public static final String ceibaAgreementUrl = BASEURL
			+ "download/MMCardContract.pdf";
	/**
	 * Has no host: applyUrlAddress, orderTypeUrlAddress and openCeibaUrl are bare relative paths,
	 * so a root such as BASEURL has to be prefixed before they can be requested. The first two end
	 * with orderId open; BASEURL + applyUrlAddress + "900" forms a full request for orderId=900.
	 */
	public static final String applyUrlAddress = "dd369mobile/new/orderrefund_mobile.jsp?action=getOrderMessage&orderId=";
	public static final String orderTypeUrlAddress = "dd369mobile/new/orderrefund_mobile.jsp?action=getOrderTypeChose&orderId=";
	/**
	 * CALLURL sends the Call action to foodorder_mobile.jsp.
	 */
	public static final String CALLURL = BASEURL
			+ "dd369mobile/new/foodorder_mobile.jsp?action=Call";
	/**
	 * Relative path with a complete query; prefixing BASEURL gives a full address for the getPay
	 * action of MmCard_mobile.jsp.
	 */
	public static final String openCeibaUrl = "dd369mobile/new/MmCard_mobile.jsp?action=getPay";

	/**
	 * ZHAOSHANGURL through YIYUANWXPAY are written out in full on a separate host, so BASEURL does
	 * not affect them; EXPANURL ends with "?" for appended parameters.
	 */
	public static final String ZHAOSHANGURL = "http://m.shop.example/ebi/league_wap.html";
	public static final String EXPANURL = "http://m.shop.example/member/register/?";
	public static final String ALIAPPAYURL = "http://m.shop.example/payer/aliapppay.htm";
	public static final String JINGXUAN = "http://m.shop.example/sale/daogou/new/";
	public static final String YIYUANWXPAY = "http://m.shop.example/payer/weixinpayYiYuan.htm";
}
