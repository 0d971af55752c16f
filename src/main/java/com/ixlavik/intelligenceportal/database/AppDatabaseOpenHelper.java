/*
 * Defines the app's SQLite schema through ORMLite, where each TableUtils call maps one entity
 * class to a table. Android calls onCreate when no database exists yet and onUpgrade when the
 * stored version is below 16, the version handed to the superclass. onCreate builds every table in
 * one pass; onUpgrade picks a single branch from an else-if chain keyed on oldVersion and runs the
 * drops and creates that bring that version to 16. DatabaseHelper obtains this helper through
 * OpenHelperManager and asks it for DAOs.
 */
package com.ixlavik.intelligenceportal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixlavik.intelligenceportal.f.WeatherIndex;
import com.ixlavik.intelligenceportal.f.b.FeeEntity;
import com.ixlavik.intelligenceportal.f.b.FamilyDetail;
import com.ixlavik.intelligenceportal.f.b.FamilyEntity;
import com.ixlavik.intelligenceportal.f.b.GasBaseInfo;
import com.ixlavik.intelligenceportal.f.b.GasEntity;
import com.ixlavik.intelligenceportal.f.b.WaterBaseInfo;
import com.ixlavik.intelligenceportal.f.b.WaterEntity;
import com.ixlavik.intelligenceportal.f.a.a.BikeStation;
import com.ixlavik.intelligenceportal.f.a.b.BloodPoint;
import com.ixlavik.intelligenceportal.f.a.d.MedicineEntity;
import com.ixlavik.intelligenceportal.account.EventRecord;
import com.ixlavik.intelligenceportal.account.FundSummary;
import com.ixlavik.intelligenceportal.account.NetworkDiskInfo;
import com.ixlavik.intelligenceportal.account.PersonalInfo;
import com.ixlavik.intelligenceportal.calendar.CalendarList;
import com.ixlavik.intelligenceportal.calendar.CalendarTask;
import com.ixlavik.intelligenceportal.calendar.CommCalendarItem;
import com.ixlavik.intelligenceportal.insurance.entity.InsuranceDetail;
import com.ixlavik.intelligenceportal.insurance.entity.InsuranceInput;
import com.ixlavik.intelligenceportal.insurance.entity.InsuranceOutput;
import com.ixlavik.intelligenceportal.insurance.entity.InsuranceOutputData;
import com.ixlavik.intelligenceportal.insurance.entity.SocialInsuranceMain;
import com.ixlavik.intelligenceportal.insurance.entity.SocialItem;
import com.ixlavik.intelligenceportal.providentfund.FundInfoList;
import com.ixlavik.intelligenceportal.providentfund.FundNewInfo;
import com.ixlavik.intelligenceportal.providentfund.ProvidentFundBaseInfo;
import com.ixlavik.intelligenceportal.providentfund.ProvidentFundDetailItem;
import com.ixlavik.intelligenceportal.providentfund.ProvidentFundDetailMain;
import com.ixlavik.intelligenceportal.providentfund.ProvidentFundMain;
import com.ixlavik.intelligenceportal.socialsecurity.SocialList;
import com.ixlavik.intelligenceportal.socialsecurity.SocialSecurityDetail;
import com.ixlavik.intelligenceportal.socialsecurity.SocialSecurityInDetail;
import com.ixlavik.intelligenceportal.socialsecurity.SocialSecurityNewInfo;
import com.ixlavik.intelligenceportal.socialsecurity.SocialSecurityOutDetail;
import com.ixlavik.intelligenceportal.net.Cache;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 帮助类
 */
public class AppDatabaseOpenHelper extends OrmLiteSqliteOpenHelper {

    /**
     * 创建数据表
     */
    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase, final ConnectionSource connectionSource) {
        // Each createTable sends a plain CREATE TABLE built from the class's ORMLite annotations,
        // so it fails with SQLException if the table already exists; calls run in the written
        // order and the first failure skips every call after it, leaving only the earlier tables.
        try {
            // PersonalInfo, EventRecord, NetworkDiskInfo and FundSummary, like the family, fee,
            // water and gas tables below, are rebuilt only by the below-5 upgrade branch, except
            // WaterEntity, which the branches up to below 8 also replace.
            TableUtils.createTable(connectionSource, PersonalInfo.class);
            TableUtils.createTable(connectionSource, EventRecord.class);
            TableUtils.createTable(connectionSource, NetworkDiskInfo.class);
            TableUtils.createTable(connectionSource, FundSummary.class);   
            //便民服务初始化数据库表操作类
            TableUtils.createTable(connectionSource, FamilyDetail.class);   
            TableUtils.createTable(connectionSource, FamilyEntity.class);   
            TableUtils.createTable(connectionSource, FeeEntity.class);  
            TableUtils.createTable(connectionSource, WaterEntity.class);
            TableUtils.createTable(connectionSource, WaterBaseInfo.class);
            TableUtils.createTable(connectionSource, GasEntity.class);
            TableUtils.createTable(connectionSource, GasBaseInfo.class); 
            
            //用药提醒
            TableUtils.createTable(connectionSource, MedicineEntity.class);
            
            
            // The provident fund and insurance tables here appear in onUpgrade only in the below-5
            // drop-and-create list, so their rows survive any upgrade that starts from version 5
            // or later.
            TableUtils.createTable(connectionSource, ProvidentFundMain.class);
            TableUtils.createTable(connectionSource, ProvidentFundBaseInfo.class);
            TableUtils.createTable(connectionSource, ProvidentFundDetailItem.class);
            TableUtils.createTable(connectionSource, ProvidentFundDetailMain.class);
            TableUtils.createTable(connectionSource, SocialInsuranceMain.class);
            TableUtils.createTable(connectionSource, SocialItem.class);
            TableUtils.createTable(connectionSource, InsuranceDetail.class);
            TableUtils.createTable(connectionSource, InsuranceInput.class);
            TableUtils.createTable(connectionSource, InsuranceOutput.class);
            TableUtils.createTable(connectionSource, InsuranceOutputData.class);
            // The calendar tables, like MedicineEntity above, appear only in this method: no
            // onUpgrade branch creates or drops them, so an upgraded database keeps them as its
            // older version had them, and a change to these classes reaches existing installs only
            // through an upgrade step.
            TableUtils.createTable(connectionSource, CalendarList.class);

            TableUtils.createTable(connectionSource, CalendarTask.class);
            TableUtils.createTable(connectionSource, CommCalendarItem.class);
            
            // FundInfoList and FundNewInfo are created by the onUpgrade branches for oldVersion
            // below 6, so a database at version 6 or later is expected to have them already.
            TableUtils.createTable(connectionSource, FundInfoList.class);
            TableUtils.createTable(connectionSource, FundNewInfo.class);     
            
            
            // The social security tables are created by the upgrade branches for oldVersion below
            // 9; the below-10 branch only replaces SocialSecurityOutDetail.
            TableUtils.createTable(connectionSource, SocialList.class);
            TableUtils.createTable(connectionSource, SocialSecurityDetail.class);
            TableUtils.createTable(connectionSource, SocialSecurityInDetail.class);
            TableUtils.createTable(connectionSource, SocialSecurityNewInfo.class);
            TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);
            
            // WeatherIndex is created by the upgrade branches for oldVersion below 11.
            TableUtils.createTable(connectionSource, WeatherIndex.class);
            
            //共享单车
            TableUtils.createTable(connectionSource, BikeStation.class);
            
            //血液信息
            TableUtils.createTable(connectionSource, BloodPoint.class);


            
            // BikeStation and Cache are the two tables every onUpgrade branch creates, and
            // BloodPoint is created by the branches for oldVersion below 13; each such create
            // expects the table to be absent at that version.
            TableUtils.createTable(connectionSource, Cache.class); 
            
            
        } catch (SQLException sqlException) {
            // The failure is only logged and the method returns normally, so SQLiteOpenHelper
            // still commits the creation and stores version 16; a later open finds no upgrade to
            // run, and the tables after the failing call stay absent.
            LogUtil.warn(AppDatabaseOpenHelper.class.getName(), "创建数据库失败");
            sqlException.printStackTrace();
        }
    }
    
    /**
     * 更新
     * @param sqLiteDatabase 数据库
     * @param connectionSource 连接数据库
     * @param oldVersion 旧版本号
     * @param newVersion 新版本号
     */
    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final ConnectionSource connectionSource, 
            final int oldVersion, final int newVersion) {
        // Only one branch runs per upgrade. The tests go from the lowest threshold up, so for
        // example oldVersion 9 fails the tests below 5 through below 9 and runs just the below-10
        // branch. Each branch therefore spells out, on its own, all the steps a database at that
        // version needs, and higher thresholds carry shorter lists.
        try {
            if (oldVersion < 5) {
                // Below version 5 the listed tables are rebuilt, not migrated: each is dropped and
                // created anew, so their rows are lost. Passing true as ignoreErrors lets
                // dropTable pass over a table the old database never had instead of aborting the
                // upgrade.
                TableUtils.dropTable(connectionSource, Cache.class, true);
                TableUtils.dropTable(connectionSource, NetworkDiskInfo.class, true);
                TableUtils.dropTable(connectionSource, FundSummary.class, true);
                TableUtils.dropTable(connectionSource, PersonalInfo.class, true);
                TableUtils.dropTable(connectionSource, EventRecord.class, true);
                TableUtils.dropTable(connectionSource, ProvidentFundBaseInfo.class, true);
                TableUtils.dropTable(connectionSource, ProvidentFundDetailItem.class, true);
                TableUtils.dropTable(connectionSource, ProvidentFundDetailMain.class, true);
                TableUtils.dropTable(connectionSource, ProvidentFundMain.class, true); 
                TableUtils.dropTable(connectionSource, InsuranceDetail.class, true);
                TableUtils.dropTable(connectionSource, InsuranceInput.class, true);
                TableUtils.dropTable(connectionSource, InsuranceOutput.class, true);
                TableUtils.dropTable(connectionSource, InsuranceOutputData.class, true);
                TableUtils.dropTable(connectionSource, SocialInsuranceMain.class, true);
                TableUtils.dropTable(connectionSource, SocialItem.class, true);
                
                TableUtils.dropTable(connectionSource, FamilyEntity.class, true);
                TableUtils.dropTable(connectionSource, FamilyDetail.class, true);
                TableUtils.dropTable(connectionSource, FeeEntity.class, true);
                TableUtils.dropTable(connectionSource, WaterEntity.class, true);
                TableUtils.dropTable(connectionSource, WaterBaseInfo.class, true);
                TableUtils.dropTable(connectionSource, GasEntity.class, true);
                TableUtils.dropTable(connectionSource, GasBaseInfo.class, true);
                TableUtils.dropTable(connectionSource, WaterEntity.class, true);
                

                // Creation starts only after all drops, so the tables from the drop list meet no
                // existing table of the same class when they are recreated.
                TableUtils.createTable(connectionSource, NetworkDiskInfo.class);
                TableUtils.createTable(connectionSource, FundSummary.class);
                TableUtils.createTable(connectionSource, PersonalInfo.class);
                TableUtils.createTable(connectionSource, EventRecord.class);
                TableUtils.createTable(connectionSource, ProvidentFundBaseInfo.class);
                TableUtils.createTable(connectionSource, ProvidentFundDetailItem.class);
                TableUtils.createTable(connectionSource, ProvidentFundDetailMain.class);
                TableUtils.createTable(connectionSource, ProvidentFundMain.class);
                TableUtils.createTable(connectionSource, InsuranceDetail.class);
                TableUtils.createTable(connectionSource, InsuranceInput.class);
                TableUtils.createTable(connectionSource, InsuranceOutput.class);
                TableUtils.createTable(connectionSource, InsuranceOutputData.class);
                TableUtils.createTable(connectionSource, SocialInsuranceMain.class);
                TableUtils.createTable(connectionSource, SocialItem.class);
                TableUtils.createTable(connectionSource, FamilyEntity.class);
                TableUtils.createTable(connectionSource, FamilyDetail.class);
                TableUtils.createTable(connectionSource, FeeEntity.class);
                TableUtils.createTable(connectionSource, WaterEntity.class);
                TableUtils.createTable(connectionSource, WaterBaseInfo.class);
                TableUtils.createTable(connectionSource, GasEntity.class);
                TableUtils.createTable(connectionSource, GasBaseInfo.class);
                TableUtils.createTable(connectionSource, FundInfoList.class);
                TableUtils.createTable(connectionSource, FundNewInfo.class);
                
                
                TableUtils.dropTable(connectionSource, WaterEntity.class, true);
                TableUtils.createTable(connectionSource, WaterEntity.class);
                    
                
                // The tables from here on are not in the drop list, so these creates expect a
                // database at version 4 or older not to have them.
                TableUtils.createTable(connectionSource, SocialList.class);
                TableUtils.createTable(connectionSource, SocialSecurityDetail.class);
                TableUtils.createTable(connectionSource, SocialSecurityInDetail.class);
                TableUtils.createTable(connectionSource, SocialSecurityNewInfo.class);
                TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);

                TableUtils.dropTable(connectionSource, SocialSecurityOutDetail.class, true);
                TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);
                TableUtils.createTable(connectionSource, WeatherIndex.class);
                TableUtils.createTable(connectionSource, BikeStation.class);
                TableUtils.createTable(connectionSource, BloodPoint.class);
                TableUtils.createTable(connectionSource, Cache.class);
            } else if (oldVersion < 6) {
                // For oldVersion 5 existing tables such as PersonalInfo keep their rows; only
                // FundInfoList, FundNewInfo, the social security tables, WeatherIndex,
                // BikeStation, BloodPoint and Cache are added, and WaterEntity and
                // SocialSecurityOutDetail are replaced.
                TableUtils.createTable(connectionSource, FundInfoList.class);
                TableUtils.createTable(connectionSource, FundNewInfo.class);
                // Dropping then creating WaterEntity replaces whatever table the older version had
                // with an empty one of the current mapping, discarding its rows; the below-7 and
                // below-8 branches repeat this pair.
                TableUtils.dropTable(connectionSource, WaterEntity.class, true);
                TableUtils.createTable(connectionSource, WaterEntity.class);
            
                TableUtils.createTable(connectionSource, SocialList.class);
                TableUtils.createTable(connectionSource, SocialSecurityDetail.class);
                TableUtils.createTable(connectionSource, SocialSecurityInDetail.class);
                TableUtils.createTable(connectionSource, SocialSecurityNewInfo.class);
                TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class); 
                
                TableUtils.dropTable(connectionSource, SocialSecurityOutDetail.class, true);
                TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class); 
                TableUtils.createTable(connectionSource, WeatherIndex.class);
                         
                TableUtils.createTable(connectionSource, BikeStation.class);
                TableUtils.createTable(connectionSource, BloodPoint.class);   
                TableUtils.createTable(connectionSource, Cache.class); 
            } else if (oldVersion < 7) {
                TableUtils.dropTable(connectionSource, WaterEntity.class, true);
                TableUtils.createTable(connectionSource, WaterEntity.class);
                
                TableUtils.createTable(connectionSource, SocialList.class);
                TableUtils.createTable(connectionSource, SocialSecurityDetail.class);
                TableUtils.createTable(connectionSource, SocialSecurityInDetail.class);
                TableUtils.createTable(connectionSource, SocialSecurityNewInfo.class);
                TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class); 
                TableUtils.createTable(connectionSource, WeatherIndex.class);
                TableUtils.dropTable(connectionSource, SocialSecurityOutDetail.class, true);
                TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class); 
                TableUtils.createTableIfNotExists(connectionSource, WeatherIndex.class);
                TableUtils.createTable(connectionSource, BikeStation.class);
                TableUtils.createTable(connectionSource, BloodPoint.class);   
                TableUtils.createTable(connectionSource, Cache.class); 
            } else if (oldVersion < 8) {
                
                TableUtils.dropTable(connectionSource, WaterEntity.class, true);
                TableUtils.createTable(connectionSource, WaterEntity.class);
                TableUtils.createTable(connectionSource, SocialList.class);
                TableUtils.createTable(connectionSource, SocialSecurityDetail.class);
                TableUtils.createTable(connectionSource, SocialSecurityInDetail.class);
                TableUtils.createTable(connectionSource, SocialSecurityNewInfo.class);
                TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class); 
                
                TableUtils.dropTable(connectionSource, SocialSecurityOutDetail.class, true);
                TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class); 
                
                TableUtils.createTable(connectionSource, WeatherIndex.class);
                TableUtils.createTable(connectionSource, BikeStation.class);
                TableUtils.createTable(connectionSource, BloodPoint.class);   
                TableUtils.createTable(connectionSource, Cache.class);  
            } else if (oldVersion < 9) {
               
                // The below-9 branch is the first that leaves WaterEntity untouched, so a database
                // at version 8 keeps its water rows.
                TableUtils.createTable(connectionSource, SocialList.class);
                TableUtils.createTable(connectionSource, SocialSecurityDetail.class);
                TableUtils.createTable(connectionSource, SocialSecurityInDetail.class);
                TableUtils.createTable(connectionSource, SocialSecurityNewInfo.class);               
                TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);               
                TableUtils.dropTable(connectionSource, SocialSecurityOutDetail.class, true);
                TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);                               
                TableUtils.createTable(connectionSource, WeatherIndex.class);        
                TableUtils.createTable(connectionSource, BikeStation.class);
                TableUtils.createTable(connectionSource, BloodPoint.class);   
                TableUtils.createTable(connectionSource, Cache.class);  
            } else if (oldVersion < 10 ) {    
                // For oldVersion 9 only SocialSecurityOutDetail among the social security tables
                // is replaced, losing its rows; the other four keep theirs.
                TableUtils.dropTable(connectionSource, SocialSecurityOutDetail.class, true);
                TableUtils.createTable(connectionSource, SocialSecurityOutDetail.class);   
                TableUtils.createTable(connectionSource, WeatherIndex.class);        
                TableUtils.createTable(connectionSource, BikeStation.class);
                TableUtils.createTable(connectionSource, BloodPoint.class);   
                TableUtils.createTable(connectionSource, Cache.class);  
            }  else if (oldVersion < 11) {                
                // From version 10 on the branches drop nothing and only add tables, so no stored
                // rows are lost.
                TableUtils.createTable(connectionSource, WeatherIndex.class);        
                TableUtils.createTable(connectionSource, BikeStation.class);
                TableUtils.createTable(connectionSource, BloodPoint.class);   
                TableUtils.createTable(connectionSource, Cache.class);  
            } else if (oldVersion < 12) {    
                // oldVersion 11 and 12 run the same three creates.
                TableUtils.createTable(connectionSource, BikeStation.class);
                TableUtils.createTable(connectionSource, BloodPoint.class);   
                TableUtils.createTable(connectionSource, Cache.class);  
            }
            else if (oldVersion < 13) {    
                    TableUtils.createTable(connectionSource, BikeStation.class);
                    TableUtils.createTable(connectionSource, BloodPoint.class);   
                    TableUtils.createTable(connectionSource, Cache.class);  
            }
            else if (oldVersion < 14) {    
                // oldVersion 13, 14 and 15 run identical branches that add only BikeStation and
                // Cache; if either table is present, createTable throws and the catch turns it
                // into an upgrade failure.
                TableUtils.createTable(connectionSource, BikeStation.class);
                TableUtils.createTable(connectionSource, Cache.class);  
            }
            else if (oldVersion < 15) {    
                TableUtils.createTable(connectionSource, BikeStation.class);
                TableUtils.createTable(connectionSource, Cache.class);  
            }
            else if (oldVersion < 16) {    
            	TableUtils.createTable(connectionSource, BikeStation.class);
            	TableUtils.createTable(connectionSource, Cache.class);  
            }

            
        } catch (SQLException sqlException) {
            // The exception is rethrown, so the upgrade fails and the database is not marked
            // with newVersion while the schema is left partly changed.
            LogUtil.warn(AppDatabaseOpenHelper.class.getName(), "更新数据库失败");
            sqlException.printStackTrace();
            // Wrapping in RuntimeException is needed because this method declares no checked
            // exceptions.
            throw new RuntimeException(sqlException);
        }
    }

    /**
     * 构造函数
     */
    public AppDatabaseOpenHelper(Context context) {
        // 16 is the version that the onUpgrade branches bring every older one to.
        super(context, null, null, 16);
    }
}
