package com.obtalio.i18n.resourcemgr;

import com.obtalio.i18n.exceptions.CNResourceError;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 *      CNResourceMgr is used to access resources. CNResourceMgr has a default base
 *      location for resources which is com.obtalio.i18n.res.
 *      but it can be set to a different base location using the
 *      setResourceBaseLocation(String) method.
 *
 *      The resources that are loaded are stored in a TreeMap for quick
 *      access after the initial load.
 *  */


public class CNResourceMgr implements Serializable {

    /**
     *      TreeMap of TreeMaps. The outer TreeMap has 1
     *      key value pair for each Locale that is encountered
     *      during the resource access, keyed by the Locale's string form.
     *      Each value of the outer TreeMap is a TreeMap that has 1 key value
     *      pair for each resource that is accessed from the base location for
     *      that Locale. The key of the inner TreeMaps is the name of the
     *      resource and the value is an instance of the ResourceBundle class.
     */

    private TreeMap gtmpLocaleResourceMap = null;

    /*Value specifies the base location where the resource bundles
     *  required during resource access
     *  should be located.
     */

    private String gstrResourceLocation = null;


    /**
     *      Supported Locales.
     *      TreeMap of TreeMaps, The top level TreeMap is keyed by the name of the
     *      ResourceBundle; each value maps a Locale's string form to the Locale.
     */
    private TreeMap gtmpSupportedLocalesMap = null;

    /**
     *          Singleton reference
     */
    private static CNResourceMgr gInstance = null;

    /**
     *      Instance counter
     */
    int intNumOfInstance = 0;



    /**
     *          Not accessible by default.
     */
    protected CNResourceMgr() {
        // Default base location ends in a dot so resource names can be appended directly.
        super();

        //Initialize the default resource base location.

        gtmpLocaleResourceMap = new TreeMap();
        gtmpSupportedLocalesMap = new TreeMap();
        gstrResourceLocation = "com.obtalio.i18n.res.";
        intNumOfInstance ++;
    }


    protected CNResourceMgr(String inResourceBaseLocation){
        super();
        gtmpLocaleResourceMap = new TreeMap();
        gtmpSupportedLocalesMap = new TreeMap();
        gstrResourceLocation = inResourceBaseLocation;
        intNumOfInstance++;
    }


    /**
     *          Singleton accessor
     */
    public static synchronized CNResourceMgr getInstance(){
        if(gInstance == null){
            gInstance = new CNResourceMgr();
        }
        return(gInstance);
    }


    /**
     *          Singleton accessor; the base location is only used
     *          when the instance is first created.
     *
     */

    public static synchronized CNResourceMgr getInstance(String inResourceBaseLocation){
        // The base location is ignored if the singleton already exists; use
        // setResourceBaseLocation to change it afterwards.
        if(gInstance == null){
            gInstance = new CNResourceMgr(inResourceBaseLocation);
        }
        return(gInstance);
    }


    public String getResourceAsString( String inResourceName , String inKeyName ) throws Exception  {
        String   strReturnValue = null;
        try{
            strReturnValue = this.getResourceAsString(inResourceName,inKeyName,Locale.getDefault());
        }catch(CNResourceError exc){
            throw exc;
        }catch(Exception exc){
            throw exc;
        }

        return(strReturnValue);
    }



    /**
     * A missing bundle surfaces as CNResourceError; a missing key surfaces as the
     * MissingResourceException from ResourceBundle.getString.
     */
    public String getResourceAsString( String inResourceName , String inKeyName ,  Locale inLocale) throws Exception  {
        String                  strReturnValue = new String();
        ResourceBundle          rbResource ;
        try{
            rbResource = this.getResourceBundle(inResourceName, inLocale);
            strReturnValue = rbResource.getString(inKeyName);
        }catch (CNResourceError exc){
            throw exc;
        }catch (Exception exc){
            throw exc;
        }

        return(strReturnValue);
    }


    /**
     * Resolves against Locale.getDefault() at call time, so the result follows changes to the
     * default locale.
     */
    public TreeMap getResourcesAsTreeMap( String inResourceName ) throws Exception{
        TreeMap                 tmReturn = new TreeMap();

        try{
          tmReturn = this.getResourcesAsTreeMap(inResourceName, Locale.getDefault());
        } catch (java.util.MissingResourceException exc){
          System.err.println("CNResourceMgr.getResourceAsString---->MissingResourceException Thrown");
          throw exc;
        } catch (Exception exc){
          throw exc;
        }
        return(tmReturn);
    }

    /**
     * Returns every key of the bundle, including keys inherited from parent bundles, mapped to its
     * string value.
     */
    public TreeMap getResourcesAsTreeMap(  String inResourceName , Locale inLocale ) throws Exception{
        String                  strKey = new String();
        TreeMap                 tmReturn = new TreeMap();
        ResourceBundle          rbResource = null;
        Enumeration             emKeys;

        try{

            rbResource = this.getResourceBundle(inResourceName, inLocale);
            emKeys = rbResource.getKeys();
            while ( emKeys.hasMoreElements() ){
                strKey = (String) emKeys.nextElement();
                tmReturn.put(strKey,rbResource.getString(strKey));
            }
        } catch (java.util.MissingResourceException exc){
            System.err.println("CNResourceMgr.getResourceAsString---->MissingResourceException Thrown");
            throw exc;
        } catch (Exception exc){
            throw exc;
        }
        return(tmReturn);
    }



    /**
     *      Create an instance of ResourceBundle or obtain an instance from the repository.
     *      Then Places the instance of ResourceBundle in the repository if appropriate then return to caller.
     *  */

    private ResourceBundle getResourceBundle( String inResourceName ) throws CNResourceError{
        ResourceBundle  rbResource = null;
        try{
            rbResource = this.getResourceBundle(inResourceName, Locale.getDefault());
        }catch (java.util.MissingResourceException exc){
            throw new CNResourceError("CNResourceMgr.getResourceAsString---->MissingResourceException Thrown ("+ inResourceName +")");
        }catch(Exception exc){
            throw new CNResourceError("CNResourceMgr.getResourceAsString---->Exception Thrown ("+ exc.getLocalizedMessage() +")");
        }
        return(rbResource);
    }



    /**
     * Bundles are cached first by the locale's string form and then by resource name, so each pair
     * is loaded only once until reset.
     */
    private synchronized ResourceBundle getResourceBundle( String inResourceName , Locale inLocale ) throws CNResourceError {
        ResourceBundle          rbResource = null;
        TreeMap                 tmpResourceMap = null;
        String                  strResourceKey = inLocale.toString();

        try{
            if (! gtmpLocaleResourceMap.containsKey( strResourceKey )){
                tmpResourceMap = new TreeMap();
                gtmpLocaleResourceMap.put(strResourceKey,tmpResourceMap);
            }else{
                tmpResourceMap = (TreeMap) gtmpLocaleResourceMap.get(strResourceKey);
            }

            if (! tmpResourceMap.containsKey(inResourceName) ){
                // The bundle name is the base location plus the resource name, e.g.
                // "com.obtalio.i18n.res." + "Messages".
                rbResource = ResourceBundle.getBundle(gstrResourceLocation + inResourceName , inLocale);
                tmpResourceMap.put(inResourceName,rbResource);
            } else {
                rbResource = (ResourceBundle) tmpResourceMap.get(inResourceName);
            }

        } catch (MissingResourceException exc){
            // Wraps the load failure so callers see only CNResourceError.
            throw new CNResourceError ("CNResourceMgr.getResourceAsString--->\r\n\tMissingResourceException Thrown\r\n Resource\"" + inResourceName +  "\" was not found.");
        } catch(Exception exc) {
            throw new CNResourceError ("CNResourceMgr.getResourceAsString--->\r\n\tUnexpected Exception Thrown \r\n " + exc.getLocalizedMessage());
        }
        return(rbResource);
    }



    /**
     *      When setResourceBaseLocation(String) is explicitly called by the user of this instance,
     *      the TreeMaps containing the ResourceBundles found prior to the setResourceBaseLocation(String)
     *      call will be cleared.
     *      The intent is that the resources found will only change if the resource base location changes.
      */

    public synchronized void setResourceBaseLocation(String inLocation){
        // Changing the location makes cached bundles stale, so they are cleared here.
        gstrResourceLocation = inLocation;
        this.reset();
    }


    public synchronized void reset(){
        // Empties each cached map; the supported-locale lists are dropped, so getSupportedLocales
        // finds them again.
        this.cleanUp(false);
        gtmpSupportedLocalesMap.clear();
    }

    private void cleanUp(boolean inNullMaps) {
        TreeMap tmpResourceMap = null;
        Set setKeySet = gtmpLocaleResourceMap.keySet();
        String strKeyNameTemp = null;
        TreeMap vtrTemp = null;
        Iterator itrKeysIterator = setKeySet.iterator();

        /*
        *                      Clean up, make sure the stuff `aint hangin' around.
         */
        while(itrKeysIterator.hasNext()){
            strKeyNameTemp = (String) itrKeysIterator.next();
            tmpResourceMap = (TreeMap) gtmpLocaleResourceMap.get(strKeyNameTemp);
            tmpResourceMap.clear();
            if(inNullMaps){
                gtmpLocaleResourceMap.remove(strKeyNameTemp);
                tmpResourceMap = null;
            }
        }


        setKeySet = gtmpSupportedLocalesMap.keySet();
        itrKeysIterator = setKeySet.iterator();
        while(itrKeysIterator.hasNext()){
            strKeyNameTemp = (String) itrKeysIterator.next();
            vtrTemp = (TreeMap) gtmpSupportedLocalesMap.get(strKeyNameTemp);
            vtrTemp.clear();
            if(inNullMaps){
                gtmpSupportedLocalesMap.remove(strKeyNameTemp);
                vtrTemp = null;
            }
        }

    }



    /**
     * A locale counts as supported only when the bundle loaded for it has exactly that locale. A
     * request for fr_CA that falls back to a fr bundle is not listed. The result is cached per
     * resource name until reset.
     */
    public synchronized TreeMap getSupportedLocales( String inResourceName ) throws CNResourceError {
        Locale[]        arrLocales = null;
        Locale          locTemp = null;
        ResourceBundle	resTemp = null;
        TreeMap         tmpSupportedLocales = null;
        tmpSupportedLocales = (TreeMap) gtmpSupportedLocalesMap.get(inResourceName);

        if (tmpSupportedLocales == null){
            tmpSupportedLocales = new TreeMap();
            // Probes every locale known to the JVM, which also fills the bundle cache for each of
            // them.
            arrLocales = Locale.getAvailableLocales();

            int intLen = arrLocales.length;

            for( int intCounter = 0; intCounter < intLen; intCounter++ ){
                locTemp = arrLocales[intCounter];
                try{
                    resTemp = this.getResourceBundle(inResourceName, locTemp);
                } catch (CNResourceError exc){
                    throw exc;
                } catch(Exception exc) {
                    exc.printStackTrace();
                }
                if ( resTemp.getLocale().toString().equals(locTemp.toString()) ){
                    tmpSupportedLocales.put(locTemp.toString(), locTemp);
                }
            }
            /**
             *      Before returning set entry in map.
             */

            gtmpSupportedLocalesMap.put(inResourceName,tmpSupportedLocales);
            return(tmpSupportedLocales);
        }else{
            return(tmpSupportedLocales);
        }
    }



    /**
     * Returns the first locale in inLocales that is supported. If the resource cannot be loaded,
     * it returns Locale.getDefault().
     */
    public Locale getSupportedLocale( String inResourceName, Locale[] inLocales ) {
        TreeMap         tmpSupportedLocales = null;
        int intLen = inLocales.length;
        Locale locTemp = null;
        Locale locTemp2 = null;
        boolean blnResNotFound = false;
        try{
            tmpSupportedLocales = getSupportedLocales(inResourceName);
        }catch(Exception exc){
            locTemp2 = Locale.getDefault();
            blnResNotFound = true;
        }

        if ( blnResNotFound == false ){

            for(int intCounter = 0; intCounter < intLen ; intCounter++){
                locTemp = inLocales[intCounter];
                locTemp2 = (Locale) tmpSupportedLocales.get( locTemp.toString() );
                if(locTemp2 != null){
                    return(locTemp2);
                }
            }
        }
        return(locTemp2);
    }


    /**
     * Like the array form, but each locale also tries a shorter form before the next one is tried.
     * If nothing matches or the resource fails, it returns Locale.getDefault().
     */
    public Locale getSupportedLocale( String inResourceName, Enumeration inLocaleEnum ) {
        TreeMap             tmpSupportedLocales = null;
        Locale                   locTemp = null;
        Locale                   locTemp2 = null;
        boolean                  blnResNotFound = false;

        try{
            tmpSupportedLocales = this.getSupportedLocales(inResourceName);
        }catch(Exception exc){
            exc.printStackTrace();
            locTemp2 = Locale.getDefault();
            blnResNotFound = true;
        }

        if ( blnResNotFound == false ){

            while ( inLocaleEnum.hasMoreElements() ){
                locTemp = (Locale) inLocaleEnum.nextElement();
                locTemp2 = (Locale) tmpSupportedLocales.get( locTemp.toString() );
                if( locTemp2 != null){
                    break;
                }else{
                    // Fall back to a shorter form of the locale
                    StringTokenizer stkTokenizer = new StringTokenizer(locTemp.toString(),"_");
                    String strTemp = null;
                    // Two parts drop the country, e.g. fr_CA tries fr; three parts drop the
                    // variant, e.g. ja_JP_JP tries ja_JP.
                    if (stkTokenizer.countTokens() == 2){
                        strTemp = stkTokenizer.nextToken();
                        locTemp2 = (Locale) tmpSupportedLocales.get( strTemp );
                    }else if (stkTokenizer.countTokens() == 3){
                        strTemp = stkTokenizer.nextToken();
                        strTemp += "_" + stkTokenizer.nextToken();
                        locTemp2 = (Locale) tmpSupportedLocales.get( strTemp );
                    }
                    if (locTemp2 != null){
                        break;
                    }
                }
            }
        }
        if ( locTemp2 == null ){
            locTemp2 = Locale.getDefault();
        }
        return(locTemp2);
    }


    /**
     * On any formatting error the stack trace is printed and inDefaultMessage is returned, so
     * callers always get a string unless the default is null.
     */
    public String formatMessage( Object[] inArgumentsArray, String inMessageTemplate, Locale inLocale, String inDefaultMessage ){
        String                                         strResult = null;
        java.text.MessageFormat                        mftFormatter = null;

        try{
            mftFormatter = new java.text.MessageFormat(inMessageTemplate,inLocale);
            strResult = mftFormatter.format(inArgumentsArray);
        } catch (Exception exc) {
            exc.printStackTrace();
            strResult = inDefaultMessage;
        }

        mftFormatter = null;
        return(strResult);
    }

    /**
     * The template is looked up as inTemplateKeyName in the named resource for inLocale. A missing
     * bundle or key also yields inDefaultMessage.
     */
    public String formatMessage( Object[] inArgumentsArray, String inResourceName, String inTemplateKeyName, Locale inLocale, String inDefaultMessage ){
        String                                         strResult = null;
        String                                         strMessageTemplate = null;
        java.text.MessageFormat                        mftFormatter = null;

        try{
            strMessageTemplate = this.getResourceAsString(inResourceName, inTemplateKeyName, inLocale);
            mftFormatter = new java.text.MessageFormat(strMessageTemplate, inLocale);
            strResult =  mftFormatter.format(inArgumentsArray);
        } catch (Exception exc) {
            exc.printStackTrace();
            strResult = inDefaultMessage;
        }

        strMessageTemplate = null;
        mftFormatter = null;
        return(strResult);
    }

}
