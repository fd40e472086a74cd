/*
 * Kind of login event; the tests expect LOGIN to refresh tokens and REGISTER not to.
 */
package com.drabetro.cloud.listener

enum class LoginType {
    LOGIN,
    REGISTER
}
