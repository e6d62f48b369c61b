/*
 * Computes, once when the companion first loads, the base address of the app's HTTP API and a flat
 * table of endpoint URLs, each sitting beside an integer request code. Every URL is the string IP
 * plus a fixed path, so all of them follow whichever host IP picks. Some features have two URLs
 * beside a single code, so a code marks a feature rather than one exact endpoint. The URLs are
 * read-only, while the codes and IP_IMG are plain vars that any caller may reassign.
 */
package com.valtavia.wxl.lejianapp.base

class Config {
    companion object {
        /**
         * isDebug is private and nothing here changes it, so the branch IP takes is settled at
         * load. It must stay above IP, because companion properties initialise top to bottom.
         */
        private var isDebug = true
        val IP = if (isDebug) System.getProperty("lejian.host", "https://shop.example") + "/app" else "http://192.168.1.105:802/app"
        //公共IP 图片IP
        var IP_IMG = System.getProperty("lejian.host", "https://shop.example")

        //注册地址及请求码
        val REGISTER_URL = IP + "/account/register"
        /**
         * Request codes are var, so reassigning one changes it for every reader, while the URL
         * beside it stays fixed. IP_IMG, the image host, uses the same property and default as IP
         * but without /app. IP never reads IP_IMG, so reassigning IP_IMG moves image addresses
         * only.
         */
        var REGISTER_CODE = 2

        //登陆地址及请求码
        val LOGIN_URL = IP + "/account/login"
        /**
         * LOGIN_URL_CODE holds a URL, the yzm_login path, not a number. Both login URLs share
         * LOGIN_CODE, so that code alone does not say which of the two was called.
         */
        val LOGIN_URL_CODE = IP + "/account/yzm_login"
        var LOGIN_CODE = 3


        //发送验证码地址及请求码
        val SEND_CODE_URL = IP + "/account/yzm"
        var SEND_CODE_CODE = 4

        //注册用户协议
        val GET_DATE_URL = IP + "/account/auth_info"
        /**
         * GET_RULE_URL has no code of its own and goes with GET_DATE_CODE. FORGET_PWD_URL likewise
         * goes with FIND_PWD_CODE.
         */
        val GET_RULE_URL = IP + "/member/rule"
        var GET_DATE_CODE = 5

        //重置密码
        val FIND_PWD_URL = IP + "/member/modify_password"
        val FORGET_PWD_URL = IP + "/account/forget_pass"
        var FIND_PWD_CODE = 6

        //上传图片
        val UPLOAD_IMAGE_URL = IP + "/upload/upload"
        var UPLOAD_CODE = 8


        // 提现账号
        val CASH_ACCOUNT_URL = IP + "/member/cash_account"
        var CASH_ACCOUNT_CODE = 9

        // 添加提现账号
        val SAVE_CASH_URL = IP + "/member/save_cash_account"
        var SAVE_CASH_CODE = 10

        val CAPTCHA_URL = IP + "/account/captcha"
        var CAPTCHA_CODE = 13


        //省市县
        val CITY_LIST_URL = IP + "/address/zone_list"
        var CITY_LIST_CODE = 14

        //我的地址
        val GET_CITY_URL = IP + "/address/address_list"
        var GET_CITY_CODE = 16

        val CLOSE_ACCOUNT_URL = IP + "/member/close_account"
        var CLOSE_ACCOUNT_CODE = 17


        //选戒添加到购物车
        val ADD_CAR_URL = IP + "/choose/join_cart"
        /**
         * The /choose cart join and the /ring cart join both sit beside ADD_CAR_CODE, 19.
         */
        val CAR_ADD_KUAN_URL = IP + "/ring/join_cart"
        var ADD_CAR_CODE = 19

        //删除购物车
        val CAR_DELETE_URL = IP + "/member/cart_item"
        var CAR_DELETE_CODE = 21

        // 获取用户信息
        val USER_INFO_URL = IP + "/member/index"
        var USER_INFO_CODE = 22

        //编辑用户信息
        val EDIT_INFO_URL = IP + "/member/save_basic"
        var EDIT_INFO_CODE = 23

        //新增地址
        val ADD_ADDRESS_URL = IP + "/address/save_address"
        var ADD_ADDRESS_CODE = 24

        //地址列表
        val LIST_ADDRESS_URL = IP + "/address/lists"
        var LIST_ADDRESS_CODE = 25

        //删除地址
        val DELETE_ADDRESS_URL = IP + "/address/delete_address"
        var DELETE_ADDRESS_CODE = 26

        //反馈类型
        val FEEDBACK_TYPE_URL = IP + "/member/feedback_type"
        var FEEDBACK_TYPE_CODE = 27

        //提交反馈
        val FEEDBACK_SUBMIT_URL = IP + "/member/sub_feedback"
        var FEEDBACK_SUBMIT_CODE = 28

        //删除抛货
        val DELETE_SALE_URL = IP + "/order/del_my_sold"
        var DELETE_SALE_CODE = 29

        // 删除订单
        val BAO_ORDER_CANCLE_URL = IP + "/order/deleteOrder"
        var BAO_ORDER_CANCLE_CODE = 30

        //商品订单列表
        val GOODS_ORDER_LIST_URL = IP + "/order/order_list"
        var GOODS_ORDER_LIST_CODE = 31

        //选钻列表
        val XUAN_LIST_URL = IP + "/choose/choose_list"
        var XUAN_LIST_CODE = 33

        //消息列表
        val MESSAGE_LIST_URL = IP + "/member/message_list"
        var MESSAGE_LIST_CODE = 34


        //确认收货
        val GOODS_ORDER_SURE_URL = IP + "/order/take_delivery"
        var GOODS_ORDER_SURE_CODE = 35


        //添加到对钻
        val ADD_DUI_URL = IP + "/choose/join_comparison"
        var ADD_DUI_CODE = 36

        //版本更新
        val VERSION_URL = IP + "/appindex/check_version"
        var VERSION_CODE = 37

        /**
         * PAY_SUBMIT_URL and SALE_PAY_URL further down both live under /pay, yet each keeps its
         * own code, 38 and 57.
         */
        val PAY_SUBMIT_URL = IP + "/pay/payment"
        var PAY_SUBMIT_CODE = 38

        //选钻参数
        val XUAN_CAN_URL = IP + "/choose/param"
        var XUAN_CAN_CODE = 39


        //我的对钻列表
        val COMPARE_LIST_URL = IP + "/member/my_compare"
        var COMPARE_LIST_CODE = 40

        //删除对钻
        val COMPARE_DELETE_URL = IP + "/member/del_compare"
        var COMPARE_DELETE_CODE = 41

        //选钻 钻石详情
        val XUAN_DETAIL_URL = IP + "/choose/diamond_details"
        var XUAN_DETAIL_CODE = 42

        //我的足迹列表
        val FOOTPRINT_LIST_URL = IP + "/member/history"
        var FOOTPRINT_LIST_CODE = 43

        //删除足迹
        val FOOT_DELETE_URL = IP + "/member/del_history"
        var FOOT_DELETE_CODE = 44

        //分享
        val SHARE_ZUAN_URL = IP + "/choose/share_diamond"
        var SHARE_ZUAN_CODE = 45

        //推荐钻石
        val ZUAN_TUI_URL = IP + "/choose/diamond_rec"
        /**
         * KUAN_TUI_URL has no code of its own and shares ZUAN_TUI_CODE, 46, with the /choose
         * recommendation URL above it.
         */
        val KUAN_TUI_URL = IP + "/ring/ring_rec"
        var ZUAN_TUI_CODE = 46


        /**
         * The ring list, detail, recommendation and cart-join URLs all live under /ring, while the
         * matching diamond ones live under /choose.
         */
        val KUAN_LIST_URL = IP + "/ring/ring_list"
        var KUAN_LIST_CODE = 47

        val KUAN_DETAIL_URL = IP + "/ring/ring_details"
        var KUAN_DETAIL_CODE = 48


        val CAR_LIST_URL = IP + "/member/my_cart"
        var CAR_LIST_CODE = 49


        /**
         * Codes 50 to 58 run through the /sales endpoints in declaration order. The one exception
         * is 57, the deposit payment, which lives under /pay.
         */
        val GET_INDENTITY_URL = IP + "/sales/get_identity"
        var GET_INDENTITY_CODE = 50

        val GET_XIEYI_URL = IP + "/sales/agreement"
        var GET_XIEYI_CODE = 51

        val SUBMIT_INDENTITY_URL = IP + "/sales/sub_identity"
        var SUBMIT_INDENTITY_CODE = 52


        val GET_PARAM_URL = IP + "/sales/param"
        var GET_PARAM_CODE = 53

        val SUBMIT_SALE_URL = IP + "/sales/sub_sales"
        var SUBMIT_SALE_CODE = 54


        val SALE_PRICE_URL = IP + "/sales/evaluate"
        var SALE_PRICE_CODE = 55

        //暂存
        val SALE_SAVE_URL = IP + "/sales/save_data"
        var SALE_SAVE_CODE = 56

        //支付确认
        val SALE_PAY_URL = IP + "/pay/pay_deposit"
        var SALE_PAY_CODE = 57

        //评价提交
        val SUBMIT_PING_URL = IP + "/sales/sub_appraisal"
        var SUBMIT_PING_CODE = 58

        //钻石鉴定
        val QUERY_URL = IP + "/check/inquire"
        var QUERY_CODE = 59

        val SETTLEMENT_DETAIL_URL = IP + "/order/show_details"
        var SETTLEMENT_DETAIL_CODE = 60

        //确认订单
        val ORDER_SURE_URL = IP + "/order/confirm_order"
        var ORDER_SURE_CODE = 61

        val ORDER_DETAIL_URL = IP + "/order/orderDetails"
        var ORDER_DETAIL_CODE = 62

        val SALE_LIST_URL = IP + "/order/my_sold"
        var SALE_LIST_CODE = 63

        //首页
        val MAIN_INDEX_URL = IP + "/index/index"
        var MAIN_INDEX_CODE = 64


        val SHOW_DETAIL_URL = IP + "/check/show_detail"
        var SHOW_DETAIL_CODE = 65

        val LIKE_ADD_URL = IP + "/member/add_follow"
        /**
         * Follow and unfollow share LIKE_ADD_CODE, 66. ADD_LIKE_URL further down is a separate
         * /check endpoint with its own code, 72.
         */
        val LIKE_CANCLE_URL = IP + "/member/cancel_follow"
        var LIKE_ADD_CODE = 66

        val ADD_COMMENT_URL = IP + "/check/add_comment"
        var ADD_COMMENT_CODE = 67

        val COMMENT_LIST_URL = IP + "/check/get_comment"
        var COMMENT_LIST_CODE = 68

        val FOLLOW_LIST_URL = IP + "/member/my_follow"
        var FOLLOW_LIST_CODE = 69

        val PERSON_DETAIL_URL = IP + "/member/my_dynamic"
        var PERSON_DETAIL_CODE = 69

        val PERSON_LIKE_URL = IP + "/member/liked"
        var PERSON_LIKE_CODE = 70

        //晒图

        val ADD_SHOW_URL = IP + "/member/release_show"
        var ADD_SHOW_CODE = 71

        //点赞
        val ADD_LIKE_URL = IP + "/check/add_like"
        var ADD_LIKE_CODE = 72

        //优惠券列表
        val COUPON_LIST_URL = IP + "/coupon/my_coupon"
        var COUPON_LIST_CODE = 73

        // 发货信息
        val SEND_DETAIL_URL = IP + "/order/shipments"
        var SEND_DETAIL_CODE = 74

        //确认发货
        val SEND_SURE_URL = IP + "/order/confirm_delivery"
        var SEND_SURE_CODE = 75

        //再次下单
        val ORDER_AGAIN_URL = IP + "/order/reorder"
        var ORDER_AGAIN_CODE = 76

        //退款
        val REFUND_URL = IP + "/Refundpay/apply_refund"
        var REFUND_CODE = 77

        //消息页面
        val MESSAGE_MSG_URL = IP + "/member/check_message"
        var MESSAGE_MSG_CODE = 78

        // 抛货详情
        val SALE_DETAIL_URL = IP + "/order/sold_order_detail"
        var SALE_DETAIL_CODE = 79

        //物流
        val WULIU_URL = IP + "/order/logistics_info"
        var WULIU_CODE = 80

        //绑定第三方账号
        val BANG_URL = IP + "/member/bang_three"
        var BANG_CODE = 31

        //绑定手机
        val BANG_PHONE_URL = IP + "/member/plan"
        var BANG_PHONE_CODE = 82


        val CAR_INFO_URL = IP + "/car/group_car"
        var CAR_INFO_CODE = 83

        //退款原因列表
        val ORDER_REASON_URL = IP + "/refundpay/reason_list"
        var ORDER_REASON_CODE = 83

        /**
         * Both recharge URLs live under /payup and get consecutive codes.
         */
        val MY_RECHARGE_URL = IP + "/payup/add_payup"
        var MY_RECHARGE_CODE = 84

        val ADD_RECHARGE_URL = IP + "/payup/weixin_alipay_payup"
        /**
         * At 85, ADD_RECHARGE_CODE is the largest request code in this table.
         */
        var ADD_RECHARGE_CODE = 85

    }
}
