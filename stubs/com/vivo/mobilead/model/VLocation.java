// Stand-in for the vivo ads SDK's VLocation: a plain placeholder, not the real SDK.
package com.vivo.mobilead.model;

public class VLocation {
}
