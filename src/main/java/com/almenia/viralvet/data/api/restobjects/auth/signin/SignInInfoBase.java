package com.almenia.viralvet.data.api.restobjects.auth.signin;

import com.almenia.viralvet.data.api.restobjects.auth.AuthInfoBase;

/**
 * base class for all user sign in info
 */
public class SignInInfoBase extends AuthInfoBase {
}
