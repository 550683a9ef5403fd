// Stand-in for the Moment plug-in's shared moment data, passed to its share route.
package com.garvato.core.moment;

import java.io.Serializable;

public class MomentInfo implements Serializable {

    public MomentInfo() {
    }
}
