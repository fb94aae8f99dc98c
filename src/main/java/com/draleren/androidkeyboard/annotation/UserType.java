/*
 * Memberless marker for parameters and local variables, discarded by the compiler because of its
 * source retention.
 */
package com.draleren.androidkeyboard.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
public @interface UserType{

}
