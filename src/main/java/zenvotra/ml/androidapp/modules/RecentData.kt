/*
 * Holds four strings for a trending row; DataMainRecent displays three.
 */
package zenvotra.ml.androidapp.modules

class RecentData (
        val trendtittle : String,
        val trendurl : String,
        val trendnumber : String,
        val realpostid : String
){

    constructor() : this( "","","","")
}
