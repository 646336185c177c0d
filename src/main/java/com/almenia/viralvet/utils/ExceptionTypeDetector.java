/*
 * Decides whether an exception signals lost connectivity by checking for host lookup, connect, SSL
 * or socket failures, after looking past a RetrofitError wrapper.
 */
package com.almenia.viralvet.utils;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit.RetrofitError;

public class ExceptionTypeDetector {
	
	public static boolean isNoInternetException(Exception e) {

		// e must be non-null. When its cause is a RetrofitError, the test runs on that error's own
		// cause; if it has none, e becomes null and the result is false.
		if(e.getCause() instanceof RetrofitError){
			e = (Exception) e.getCause().getCause();
		}
		
        if (e instanceof UnknownHostException) {
            return true;
        } else
        if (e instanceof ConnectException) {
        	return true;
        } else
        if (e instanceof SSLException) {
            return true;
        } else
        if (e instanceof SocketException) {
            return true;
        }

        return false;
    }

}
