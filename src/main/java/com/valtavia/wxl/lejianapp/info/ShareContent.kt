/*
 * Mutable holder of share fields; every string starts empty and type starts at 1.
 */
package com.valtavia.wxl.lejianapp.info

class ShareContent {
   var  title:String? = ""
    var  picUrl:String?= ""
    var  content:String?= ""
    var  url:String?= ""
    var  type:Int?= 1
    var  music:String?= ""
    var  video:String?= ""
    var  imageUrl:String?= ""
}
