/*
 * Holds the signed-in account for the process: a user record and an attribute record guarded by
 * one lock, copied into preferences so the token, user id and tourist flag are still known when
 * memory is empty. Reads use the in-memory record first and fall back to those cached values, and
 * being logged in means only that the token is non-empty. A tourist login posts to the tourist URL
 * and, on success, stores the returned account and fires the login event, while clearLoginData
 * resets memory and cache to logged-out defaults. Token refresh is requested until one attempt
 * finishes, after which later calls skip it.
 */
package com.branefen.core

import android.text.TextUtils
import android.util.Log

object AccountManager {

    private var userInfo: UserInfoBean? = null
    private var loginInfo: UserAttrsBean? = null
    private val lock = Any()
    /**
     * Set once a refresh attempt finishes or is found unnecessary; nothing here resets it, so
     * later refreshToken calls return early.
     */
    private var tokenRefreshDone = false

    fun getUserInfo(): UserInfoBean? {
        synchronized(lock) {
            return userInfo
        }
    }

    private fun setUserInfo(userInfo: UserInfoBean?) {
        synchronized(lock) {
            this.userInfo = userInfo
        }
    }

    fun getLoginInfo(): UserAttrsBean? {
        synchronized(lock) {
            return loginInfo
        }
    }

    private fun setLoginInfo(loginInfo: UserAttrsBean?) {
        synchronized(lock) {
            this.loginInfo = loginInfo
        }
    }

    /**
     * Returns the in-memory token, else the cached one; an empty string means logged out, which
     * isLoggedIn relies on.
     */
    fun getBizToken(): String {
        val userInfo = getUserInfo()
        if (userInfo != null) {
            return userInfo.token
        }
        return PreferencesUtils.getString("key_biz_token_cache", "")
    }

    fun getUserId(): Long {
        val userInfo = getUserInfo()
        if (userInfo != null) {
            return userInfo.uid
        }
        return PreferencesUtils.getLong("key_user_id_cache", 0)
    }

    /**
     * Defaults to 1 when nothing is cached, which isTourist reads as not a tourist.
     */
    private fun getTouristFlag(): Int {
        val userInfo = getUserInfo()
        if (userInfo != null) {
            return userInfo.isTourist
        }
        return PreferencesUtils.getInt("key_tourist_flag_cache", 1)
    }

    fun isLoggedIn(): Boolean {
        return getBizToken().isNotEmpty()
    }

    /**
     * True only for a logged-in account whose flag is 0; any other value, including the default 1,
     * reads as a regular account.
     */
    fun isTourist(): Boolean {
        return isLoggedIn() && getTouristFlag() == 0
    }

    /**
     * Does nothing when a token already exists, so repeated calls do not request a second tourist
     * account.
     */
    fun loginAsTourist() {
        if (!isLoggedIn()) {
            requestTouristAccount(createTouristCallback())
        }
    }

    private fun requestTouristAccount(callback: NetRequest<LoginInfoBean>) {
        Log.d("gamesdk_Request", "get tourist account")
        HttpRequester.createPostRequest().setUrl(ApiUrls.touristLoginUrl).send(callback)
    }

    private fun createTouristCallback(): NetRequest<LoginInfoBean> {
        return NetRequest(LoginInfoBean::class.java, CallbackRegistry.ParserFactory())
                .setSuccessListener { data, _ ->
                    updateAccount(data)
                }
                .setErrorListener { _, e ->
                    Log.e("gamesdk_Request", "游客登录失败", e)
                }
    }

    /**
     * Accepts the response only when the user name is non-empty; otherwise nothing is stored and
     * no login event fires. The setters take the same lock again, which works because synchronized
     * blocks are reentrant.
     */
    private fun updateAccount(info: LoginInfoBean) {
        synchronized(lock) {
            if (info.userInfo.userName.isNotEmpty()) {
                setUserInfo(info.userInfo)
                setLoginInfo(info.userAttrs)
                PreferencesUtils.putString("key_biz_token_cache", info.userInfo.token)
                PreferencesUtils.putLong("key_user_id_cache", info.userInfo.uid)
                PreferencesUtils.putInt("key_tourist_flag_cache", info.userInfo.isTourist)
                PreferencesUtils.putBoolean("key_account_is_login", true)
                AccountEvents.onLogin()
            } else {
                Log.e("gamesdk_Request", "更新用户数据，用户名为空")
            }
        }
    }

    /**
     * Only announces logout; stored account data is left for clearLoginData to reset.
     */
    fun clearCaches() {
        AccountEvents.onLogout()
    }

    /**
     * Writes the same defaults the getters fall back to (empty token, uid 0, flag 1), so
     * afterwards isLoggedIn returns false even with memory empty.
     */
    fun clearLoginData() {
        setUserInfo(null)
        setLoginInfo(null)
        PreferencesUtils.putString("key_biz_token_cache", "")
        PreferencesUtils.putLong("key_user_id_cache", 0)
        PreferencesUtils.putInt("key_tourist_flag_cache", 1)
        PreferencesUtils.putBoolean("key_account_is_login", false)
        PreferencesUtils.putString("cmcp", "")
        PreferencesUtils.putLong("cmcp-expire-time", -1)
    }

    /**
     * The logged-out case also marks refresh as done, so a later login in this process does not
     * trigger a refresh.
     */
    fun refreshToken() {
        if (!isLoggedIn()) {
            Log.i("gamesdk_Request", "未登录，不需要刷新token")
            tokenRefreshDone = true
            return
        }
        if (tokenRefreshDone) {
            Log.i("gamesdk_Request", "刷新token已完成")
            return
        }
        Log.i("gamesdk_Request", "开始刷新token")
        createRefreshCallback()
                .setSuccessListener { data, _ ->
                    val token = data.refreshToken
                    // A null or empty refresh token leaves the current token in place.
                    if (!TextUtils.isEmpty(token)) {
                        updateBizToken(token!!)
                    }
                }
                .setErrorListener { type, e -> Log.e("gamesdk_Request", "请求刷新token接口异常了 type:$type", e) }
                .setFinishListener { tokenRefreshDone = true }
    }

    /**
     * Sends the post with the common parameters and returns the same callback object for the
     * caller to attach listeners to.
     */
    private fun createRefreshCallback(): NetRequest<RefreshTokenBean> {
        val callback = NetRequest(RefreshTokenBean::class.java, CallbackRegistry.ParserFactory())
        HttpRequester.createPostRequest().setUrl(ApiUrls.refreshTokenUrl).send(callback)
        return callback
    }

    /**
     * Updates the in-memory record only if one exists, but always writes the cache, so getBizToken
     * sees the new token either way.
     */
    private fun updateBizToken(token: String) {
        val userInfo = getUserInfo()
        userInfo?.token = token
        PreferencesUtils.putString("key_biz_token_cache", token)
    }
}
