// Stand-in for the host's store action marker (com.yy.mobile.model).
package com.yy.mobile.model;

public interface Action {
}
