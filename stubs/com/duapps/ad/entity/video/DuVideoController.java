// Stand-in for the DU ad SDK's DuVideoController (the video controller of a native ad; a type only).
package com.duapps.ad.entity.video;

public class DuVideoController {
}
