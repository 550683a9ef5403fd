// Stand-in for the booster SDK's report event kinds.
package com.yy.booster.httz.interfaces;

public enum ReportEvent {
    yyp
}
