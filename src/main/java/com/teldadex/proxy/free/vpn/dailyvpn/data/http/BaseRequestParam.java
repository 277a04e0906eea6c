package com.teldadex.proxy.free.vpn.dailyvpn.data.http;

/**
 * Base of the request parameter classes that ProxyUtils.createSignature signs: each subclass
 * declares its own fields, a getter per field and a signature field.
 */
public class BaseRequestParam {
}
