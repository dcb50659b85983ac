// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves: a failed
// login. The stand-in never raises one.
package com.tencent.tauth;

public class UiError {
}
