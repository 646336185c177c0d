/*
 * Empty base class that Api extends; it adds no state or behaviour.
 */
package com.almenia.viralvet.data.api;

public class ApiBase {
}
