/*
 * Account data and the login, logout and cancellation events that are posted on EventBus.
 */
package com.drabetro.cloud.entities

import com.drabetro.cloud.listener.LoginType

class AccountEntity(val memberid: String?, val mobile: String?)

class LoginAccountEntity(val loginType: LoginType)

class LoginOutEntity

class CancelAccountEntity
