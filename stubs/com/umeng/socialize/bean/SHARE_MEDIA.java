// Stand-in for the Umeng share SDK's SHARE_MEDIA (the platforms one can share to), which no registry serves.
package com.umeng.socialize.bean;

/**
 * Only these five platforms are defined; the SDK's enum has many more.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
