/*
 * Three gender values; UserInfo starts its gender field at Unknown.
 */
package com.garvato.core.user;

public enum Gender {
    Female,
    Male,
    Unknown
}
