// Stand-in for the chat SDK type that its chat manager (core.bl) hands out through a(); nothing of it
// is used here.
package com.yuntongxun.ecsdk.core.d;

public class d {
}
