/*
 * Holds the server endpoint addresses as strings, each built by appending a fixed path to the base
 * address from AppConfig.getBaseUrl(). Every property is computed once, when the object is first
 * touched, so all of them share the base address that was in effect at that moment.
 */
package com.branefen.core

/**
 * Changing the base address in AppConfig after first access does not update these strings, because
 * they are stored values rather than getters; set the base address before any code reads from this
 * object.
 */
object ApiUrls {
   
    /**
     * Public, so other code can reach it; tourist login and refresh token are the only two
     * endpoints visible outside this object.
     */
    val touristLoginUrl: String = AppConfig.getBaseUrl() + "/xyx_sdk/user/tourist_login"

    
    /**
     * The private endpoints below follow the same pattern of base address plus path and can only
     * be read from inside this object.
     */
    private val loginUrl: String = AppConfig.getBaseUrl() + "/user/login"

   
    private val logoutUrl: String = AppConfig.getBaseUrl() + "/user/logout"

    
    private val userInfoUrl: String = AppConfig.getBaseUrl() + "/user/info"

    
    private val verifyApplyUrl: String = AppConfig.getBaseUrl() + "/verify/apply"

    
    private val checkinDayUrl: String = AppConfig.getBaseUrl() + "/checkin/day_check"

   
    private val checkinGuestUrl: String = AppConfig.getBaseUrl() + "/checkin/get_guest"

    
    private val checkinAlreadyUrl: String = AppConfig.getBaseUrl() + "/checkin/already_check"

    
    private val playTimeReportUrl: String = AppConfig.getBaseUrl() + "/game/report/play_time"

    
    private val sendVerifyCodeUrl: String = AppConfig.getBaseUrl() + "/user/send_verify_code"

    
    private val inviteRewardUrl: String = AppConfig.getBaseUrl() + "/invite_rank/get_invite_reward"

    
    private val harvestInfoUrl: String = AppConfig.getBaseUrl() + "/friend/harvest_info"

    
    private val harvestUrl: String = AppConfig.getBaseUrl() + "/friend/harvest"

   
    private val bindUrl: String = AppConfig.getBaseUrl() + "/user/bind"

    
    private val bindV2Url: String = AppConfig.getBaseUrl() + "/user/bind/v2"

    
    private val forceBindUrl: String = AppConfig.getBaseUrl() + "/user/force_bind"

    
    /**
     * The pay map, pay-to and pay check endpoints exist in several path variants (with and without
     * v1 or v2), each kept as its own string, so a caller has to pick the variant the server
     * expects.
     */
    private val payMapUrl: String = AppConfig.getBaseUrl() + "/aixpay/pay_map"

    
    private val payMapV1Url: String = AppConfig.getBaseUrl() + "/aixpay/v1/pay_map"

    
    private val wxPayToRecordUrl: String = AppConfig.getBaseUrl() + "/aixpay/wxpaytorecord"

    
    private val wxPayToV1Url: String = AppConfig.getBaseUrl() + "/aixpay/v1/wxpayto"

   
    private val wxPayToV2Url: String = AppConfig.getBaseUrl() + "/aixpay/v2/wxpayto"

    
    private val payCheckUrl: String = AppConfig.getBaseUrl() + "/aixpay/check"

    
    private val paySendCodeUrl: String = AppConfig.getBaseUrl() + "/aixpay/send_code"

    
    private val payVerifyUrl: String = AppConfig.getBaseUrl() + "/aixpay/verify"

    
    private val economyDetailsUrl: String = AppConfig.getBaseUrl() + "/user/economy/details"

    
    private val economyDetailsTypesUrl: String = AppConfig.getBaseUrl() + "/user/economy/details_types"

    
    private val detailsTypesTotalUrl: String = AppConfig.getBaseUrl() + "/user/details_types/total"

    
    private val invitationCodeGetUrl: String = AppConfig.getBaseUrl() + "/invitation_code/get_code"

    
    private val invitationCodeBindUrl: String = AppConfig.getBaseUrl() + "/invitation_code/bind_code"

    
    private val invitationCodeIsBindUrl: String = AppConfig.getBaseUrl() + "/invitation_code/is_bind"

   
    private val redPacketsListUrl: String = AppConfig.getBaseUrl() + "/redpackets/list"

 
    private val redPacketsRecvUrl: String = AppConfig.getBaseUrl() + "/redpackets/recv"

    
    private val redPacketsRefreshUrl: String = AppConfig.getBaseUrl() + "/redpackets/refresh"

    
    private val queryTokenUrl: String = AppConfig.getBaseUrl() + "/user/query_token"

   
    /**
     * Built under the same path prefix as the tourist login endpoint, unlike the private
     * endpoints, which sit directly under the base address.
     */
    val refreshTokenUrl: String = AppConfig.getBaseUrl() + "/xyx_sdk/user/refresh_token"

    
    private val lotteryRewardsUrl: String = AppConfig.getBaseUrl() + "/lottery/get_rewards"
}
