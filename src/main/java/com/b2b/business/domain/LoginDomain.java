/*
 * Declares an empty class; it holds no fields, state or behaviour.
 */
package com.b2b.business.domain;

public class LoginDomain {

}
