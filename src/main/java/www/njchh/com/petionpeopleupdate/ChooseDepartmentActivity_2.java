/*
 * Shows a list of complaint-receiving offices for the area named by the incoming "area" extra,
 * then opens XinFangComplainActivity for the office the user taps. onCreate looks up the
 * navigation bar and nineteen buttons, then a switch on the area string sets each button's label
 * and fills the matching name, id and region-code fields, hiding buttons that area does not use.
 * onClick reads those same fields by button id and copies them into the DJJGMC, DJJGID and XZQHDM
 * extras of a fresh intent. Button N is paired with the fields ending in N, so onCreate must
 * finish filling the fields before any tap can send useful data.
 */
package www.njchh.com.petionpeopleupdate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import www.njchh.com.guizhou.R;

/**
 * Acts as the click listener for every button and the back icon, so a single onClick dispatches on
 * view id instead of each view getting its own listener.
 */
public class ChooseDepartmentActivity_2 extends BaseActivity implements View.OnClickListener {

    /**
     * Included navigation header; the back icon and title are looked up inside it rather than in
     * the whole activity.
     */
    private View navigationBar;
    private ImageView navigationLeftIcon;
    private TextView navigationTitle;
    /**
     * Buttons 0 to 18 map to layout ids btn, btn_1 … btn_18; the number in each field name is the
     * index of the org fields it sends.
     */
    private Button departmentButton0;
    private Button departmentButton1;
    private Button departmentButton2;
    private Button departmentButton3;
    private Button departmentButton4;
    private Button departmentButton5;
    private Button departmentButton6;
    private Button departmentButton7;
    private Button departmentButton8;
    private Button departmentButton9;
    private Button departmentButton10;
    private Button departmentButton11;
    private Button departmentButton12;
    private Button departmentButton13;
    private Button departmentButton14;
    private Button departmentButton15;
    private Button departmentButton16;
    private Button departmentButton17;
    private Button departmentButton18;
    /**
     * Container whose visibility is changed only in the 贵阳市 case; every other area leaves it as
     * the layout defines it.
     */
    private LinearLayout departmentLayout;

    /**
     * Launching intent, kept only to read the "area" extra in onCreate.
     */
    private Intent intent;
    /**
     * Rebuilt on every click, so extras from an earlier tap never carry over into the next launch.
     */
    private Intent complainIntent;
    /**
     * Chooses which branch of the switch fills the buttons; the value must match a case label
     * exactly, character for character.
     */
    private String selectedArea;

    /**
     * Each triple (orgNameN, orgIdN, regionCodeN) belongs to button N and is sent as DJJGMC,
     * DJJGID and XZQHDM. Any triple not assigned in the chosen area's branch stays null.
     */
    private String orgName0;
    private String orgId0;
    private String regionCode0;
    private String orgName1;
    private String orgId1;
    private String regionCode1;
    private String orgName2;
    private String orgId2;
    private String regionCode2;
    private String orgName3;
    private String orgId3;
    private String regionCode3;
    private String orgName4;
    private String orgId4;
    private String regionCode4;
    private String orgName5;
    private String orgId5;
    private String regionCode5;
    private String orgName6;
    private String orgId6;
    private String regionCode6;
    private String orgName7;
    private String orgId7;
    private String regionCode7;
    private String orgName8;
    private String orgId8;
    private String regionCode8;
    private String orgName9;
    private String orgId9;
    private String regionCode9;
    private String orgName10;
    private String orgId10;
    private String regionCode10;
    private String orgName11;
    private String orgId11;
    private String regionCode11;
    private String orgName12;
    private String orgId12;
    private String regionCode12;
    private String orgName13;
    private String orgId13;
    private String regionCode13;
    private String orgName14;
    private String orgId14;
    private String regionCode14;
    private String orgName15;
    private String orgId15;
    private String regionCode15;

    /**
     * Triples 16 to 18 are assigned only in the 贵阳市 branch; for every other area they remain null.
     */
    private String orgName16;
    private String orgId16;
    private String regionCode16;
    private String orgName17;
    private String orgId17;
    private String regionCode17;
    private String orgName18;
    private String orgId18;
    private String regionCode18;

    /**
     * Wires up the views, then fills the buttons and org fields from the "area" extra; a tap can
     * only send data assigned here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any findViewById, since every id looked up below belongs to this layout.
        setContentLayout(R.layout.choose_department_activity_2);

        // The header is found first because the icon and title are searched inside it; if the
        // header id were missing, the next line would throw a NullPointerException.
        navigationBar = findViewById(R.id.choose_department_2_navigation);
        navigationLeftIcon = (ImageView) navigationBar.findViewById(R.id.navigation_left_iv);
        // Back icon taps reach onClick, which finishes the activity for navigation_left_iv.
        navigationLeftIcon.setOnClickListener(this);
        navigationTitle = (TextView) navigationBar.findViewById(R.id.navigation_tv);
        navigationTitle.setText("选择单位");

        // Each button gets this activity as its listener right after lookup; the cast assumes the
        // layout declares these ids as Buttons.
        departmentButton0 = (Button) findViewById(R.id.btn);
        departmentButton0.setOnClickListener(this);
        departmentButton1 = (Button) findViewById(R.id.btn_1);
        departmentButton1.setOnClickListener(this);
        departmentButton2 = (Button) findViewById(R.id.btn_2);
        departmentButton2.setOnClickListener(this);
        departmentButton3 = (Button) findViewById(R.id.btn_3);
        departmentButton3.setOnClickListener(this);
        departmentButton4 = (Button) findViewById(R.id.btn_4);
        departmentButton4.setOnClickListener(this);
        departmentButton5 = (Button) findViewById(R.id.btn_5);
        departmentButton5.setOnClickListener(this);
        departmentButton6 = (Button) findViewById(R.id.btn_6);
        departmentButton6.setOnClickListener(this);
        departmentButton7 = (Button) findViewById(R.id.btn_7);
        departmentButton7.setOnClickListener(this);
        departmentButton8 = (Button) findViewById(R.id.btn_8);
        departmentButton8.setOnClickListener(this);
        departmentButton9 = (Button) findViewById(R.id.btn_9);
        departmentButton9.setOnClickListener(this);
        departmentButton10 = (Button) findViewById(R.id.btn_10);
        departmentButton10.setOnClickListener(this);
        departmentButton11 = (Button) findViewById(R.id.btn_11);
        departmentButton11.setOnClickListener(this);
        departmentButton12 = (Button) findViewById(R.id.btn_12);
        departmentButton12.setOnClickListener(this);
        departmentButton13 = (Button) findViewById(R.id.btn_13);
        departmentButton13.setOnClickListener(this);
        departmentButton14 = (Button) findViewById(R.id.btn_14);
        departmentButton14.setOnClickListener(this);
        departmentButton15 = (Button) findViewById(R.id.btn_15);
        departmentButton15.setOnClickListener(this);

        // Looked up before the switch because the 贵阳市 branch makes it visible.
        departmentLayout = (LinearLayout) findViewById(R.id.choose_department_activity_2_linear_layout);

        // Buttons 16 to 18 are registered like the others but get labels and data only in the 贵阳市
        // branch.
        departmentButton16 = (Button) findViewById(R.id.btn_16);
        departmentButton16.setOnClickListener(this);
        departmentButton17 = (Button) findViewById(R.id.btn_17);
        departmentButton17.setOnClickListener(this);
        departmentButton18 = (Button) findViewById(R.id.btn_18);
        departmentButton18.setOnClickListener(this);

        // Reads the area once; switching on a String throws NullPointerException, so the launching
        // code must always supply "area".
        intent = getIntent();
        selectedArea = intent.getStringExtra("area");
        // Each branch sets labels and fields for the buttons that area uses and hides the rest, so
        // untouched buttons cannot be tapped with null data. Example: with area "遵义市", tapping
        // btn_1 sends DJJGMC "贵州省遵义市红花岗区信访局", DJJGID "5200126", XZQHDM "520302".
        switch (selectedArea) {
            case "贵阳市":
                // Only this area shows the extra layout, whose buttons include the economic zones
                // and districts below.
                departmentLayout.setVisibility(View.VISIBLE);
                departmentButton0.setText("贵阳市");
                orgName0 = "贵州省贵阳市信访局";
                orgId0 = "5200167";
                regionCode0 = "520100";

                departmentButton1.setText("云岩区");
                orgName1 = "贵州省贵阳市云岩区信访局";
                orgId1 = "5200178";
                regionCode1 = "520103";

                departmentButton2.setText("清镇市");
                orgName2 = "贵州省贵阳市清镇市信访局";
                orgId2 = "5200200";
                regionCode2 = "520181";

                departmentButton3.setText("白云区");
                orgName3 = "贵州省贵阳市白云区信访局";
                orgId3 = "5200821";
                regionCode3 = "520113";

                departmentButton4.setText("南明区");
                orgName4 = "贵州省贵阳市南明区信访局";
                orgId4 = "5200822";
                regionCode4 = "520102";

                departmentButton5.setText("观山湖区");
                orgName5 = "贵州省贵阳市观山湖区信访局";
                orgId5 = "5200853";
                regionCode5 = "520115";

                departmentButton6.setText("开阳县");
                orgName6 = "贵州省贵阳市开阳县信访局";
                orgId6 = "52001051";
                regionCode6 = "520121";

                departmentButton7.setText("花溪区");
                orgName7 = "贵州省贵阳市花溪区信访局";
                orgId7 = "52001296";
                regionCode7 = "520111";

                departmentButton8.setText("息烽县");
                orgName8 = "贵州省贵阳市息烽县信访局";
                orgId8 = "52001318";
                regionCode8 = "520122";

                departmentButton9.setText("修文县");
                orgName9 = "贵州省贵阳市修文县信访局";
                orgId9 = "52002537";
                regionCode9 = "520123";

                departmentButton10.setText("乌当区");
                orgName10 = "贵州省贵阳市乌当区信访局";
                orgId10 = "52002613";
                regionCode10 = "520112";

                // Button 11 is hidden and triple 11 stays null; since a GONE view takes no clicks,
                // the btn_11 branch of onClick cannot run here.
                departmentButton11.setVisibility(View.GONE);

                // Several zones share regionCode "520100" with the city itself and differ only in
                // name and id.
                departmentButton12.setText("经济技术开发区");
                orgName12 = "贵州省贵阳市经济技术开发区党政办公室";
                orgId12 = "5200984";
                regionCode12 = "520100";
                departmentButton13.setText("双龙航空港经济区");
                orgName13 = "贵州省贵阳市双龙航空港经济区政法与群众工作局";
                orgId13 = "520011016";
                regionCode13 = "520100";

                // Button 14 is hidden, so its null triple is never sent.
                departmentButton14.setVisibility(View.GONE);

                departmentButton15.setText("贵阳综合保税区");
                orgName15 = "综合保税区群众服务中心";
                orgId15 = "520011308";
                regionCode15 = "520100";

                // Button 16 gets a label and a filled triple but is hidden two lines later, so
                // none of this data can be sent while it stays GONE.
                departmentButton16.setText("贵州双龙临空经济区");
                orgName16 = "双龙临空经济区群众服务中心";
                orgId16 = "520011315";
                regionCode16 = "520100";
                departmentButton16.setVisibility(View.GONE);

                // Button 17 is hidden, and triple 17 is never assigned in any branch.
                departmentButton17.setVisibility(View.GONE);

                // Button 18 is the last visible entry for this area; buttons 16 and 17 before it
                // are hidden.
                departmentButton18.setText("贵阳国家高新技术产业开发区");
                orgName18 = "技术开发区群众服务中心";
                orgId18 = "520011316";
                regionCode18 = "520100";
                break;
            // From here on, no branch touches departmentLayout or buttons 16 to 18, so what they
            // show comes from the layout file alone and their triples stay null.
            case "遵义市":
                departmentButton0.setText("遵义市");
                orgName0 = "贵州省遵义市信访局";
                orgId0 = "5200300";
                regionCode0 = "520300";

                departmentButton1.setText("红花岗区");
                orgName1 = "贵州省遵义市红花岗区信访局";
                orgId1 = "5200126";
                regionCode1 = "520302";

                departmentButton2.setText("汇川区");
                orgName2 = "贵州省遵义市汇川区信访局";
                orgId2 = "52008219";
                regionCode2 = "520303";

                departmentButton3.setText("播州区");
                orgName3 = "遵义市播州区信访局";
                orgId3 = "52001302";
                regionCode3 = "520304";

                departmentButton4.setText("仁怀市");
                orgName4 = "贵州省遵义市仁怀市信访局";
                orgId4 = "52001329";
                regionCode4 = "520382";

                departmentButton5.setText("赤水市");
                orgName5 = "贵州省遵义市赤水市信访局";
                orgId5 = "52002686";
                regionCode5 = "520381";

                departmentButton6.setText("桐梓县");
                orgName6 = "贵州省遵义市桐梓县信访局";
                orgId6 = "52001696";
                regionCode6 = "520322";

                departmentButton7.setText("习水县");
                orgName7 = "贵州省遵义市习水县信访局";
                orgId7 = "52001324";
                regionCode7 = "520330";

                departmentButton8.setText("湄潭县");
                orgName8 = "贵州省遵义市湄潭县信访局";
                orgId8 = "52001352";
                regionCode8 = "520328";

                departmentButton9.setText("凤冈县");
                orgName9 = "贵州省遵义市凤冈县信访局";
                orgId9 = "52001304";
                regionCode9 = "520327";

                departmentButton10.setText("余庆县");
                orgName10 = "贵州省遵义市余庆县信访局";
                orgId10 = "52001393";
                regionCode10 = "520329";

                departmentButton11.setText("绥阳县");
                orgName11 = "贵州省遵义市绥阳县信访局";
                orgId11 = "52001383";
                regionCode11 = "520323";

                departmentButton12.setText("正安县");
                orgName12 = "贵州省遵义市正安县信访局";
                orgId12 = "52002139";
                regionCode12 = "520324";

                // The button label is for display only; what onClick sends is the field text,
                // which can differ from the label, as it does here.
                departmentButton13.setText("道真自治县");
                orgName13 = "贵州省遵义市道真县信访局";
                orgId13 = "5200966";
                regionCode13 = "520325";

                departmentButton14.setText("务川自治县");
                orgName14 = "贵州省遵义市务川县信访局";
                orgId14 = "52001385";
                regionCode14 = "520326";

                // Fifteen buttons (0 to 14) are used for this area, so only button 15 is hidden.
                departmentButton15.setVisibility(View.GONE);
                break;
            // Five offices (buttons 0 to 4); buttons 5 through 15 are hidden below.
            case "六盘水市":
                departmentButton0.setText("六盘水市");
                orgName0 = "贵州省六盘水市信访局";
                orgId0 = "5200716";
                regionCode0 = "520200";

                departmentButton1.setText("六枝特区");
                orgName1 = "贵州省六盘水市六枝特区信访局";
                orgId1 = "5200135";
                regionCode1 = "520203";

                departmentButton2.setText("盘州市");
                orgName2 = "贵州省六盘水市盘州市信访局";
                orgId2 = "5200138";
                regionCode2 = "520222";

                departmentButton3.setText("水城县");
                orgName3 = "贵州省六盘水市水城县信访局";
                orgId3 = "52005862";
                regionCode3 = "520221";

                departmentButton4.setText("钟山区");
                orgName4 = "贵州省六盘水市钟山区信访局";
                orgId4 = "5200700";
                regionCode4 = "520201";

                // Hiding runs up to button 15 only, the last button outside the extra layout's
                // group.
                departmentButton5.setVisibility(View.GONE);

                departmentButton6.setVisibility(View.GONE);
                departmentButton7.setVisibility(View.GONE);
                departmentButton8.setVisibility(View.GONE);
                departmentButton9.setVisibility(View.GONE);
                departmentButton10.setVisibility(View.GONE);
                departmentButton11.setVisibility(View.GONE);
                departmentButton12.setVisibility(View.GONE);
                departmentButton13.setVisibility(View.GONE);
                departmentButton14.setVisibility(View.GONE);
                departmentButton15.setVisibility(View.GONE);
                break;
            // Seven offices (buttons 0 to 6); buttons 7 to 15 are hidden.
            case "安顺市":
                departmentButton0.setText("安顺市");
                orgName0 = "贵州省安顺市信访局";
                orgId0 = "5200563";
                regionCode0 = "520400";

                departmentButton1.setText("西秀区");
                orgName1 = "贵州省安顺市西秀区信访局";
                orgId1 = "52007455";
                regionCode1 = "520402";

                departmentButton2.setText("平坝区");
                orgName2 = "贵州省安顺市平坝区信访局";
                orgId2 = "52001012";
                regionCode2 = "520403";

                departmentButton3.setText("普定县");
                orgName3 = "贵州省安顺市普定县信访局";
                orgId3 = "52001037";
                regionCode3 = "520422";

                departmentButton4.setText("镇宁布依族苗族自治县");
                orgName4 = "贵州省安顺市镇宁县信访局";
                orgId4 = "52001050";
                regionCode4 = "520423";

                departmentButton5.setText("关岭布依族苗族自治县");
                orgName5 = "贵州省安顺市关岭县信访局";
                orgId5 = "5200571";
                regionCode5 = "520424";

                departmentButton6.setText("紫云苗族布依族自治县");
                orgName6 = "贵州省安顺市紫云县信访局";
                orgId6 = "5200568";
                regionCode6 = "520425";

                departmentButton7.setVisibility(View.GONE);
                departmentButton8.setVisibility(View.GONE);
                departmentButton9.setVisibility(View.GONE);
                departmentButton10.setVisibility(View.GONE);
                departmentButton11.setVisibility(View.GONE);
                departmentButton12.setVisibility(View.GONE);
                departmentButton13.setVisibility(View.GONE);
                departmentButton14.setVisibility(View.GONE);
                departmentButton15.setVisibility(View.GONE);
                break;
            // Eleven offices (buttons 0 to 10); buttons 11 to 15 are hidden.
            case "毕节市":
                departmentButton0.setText("毕节市");
                orgName0 = "贵州省毕节市信访局";
                orgId0 = "5200576";
                regionCode0 = "520500";

                departmentButton1.setText("威宁县");
                orgName1 = "贵州省毕节市威宁县信访局";
                orgId1 = "52008946";
                regionCode1 = "520526";

                departmentButton2.setText("赫章县");
                orgName2 = "贵州省毕节市赫章县信访局";
                orgId2 = "52006057";
                regionCode2 = "520527";

                departmentButton3.setText("七星关区");
                orgName3 = "贵州省毕节市七星关区信访局";
                orgId3 = "52001009";
                regionCode3 = "520502";

                departmentButton4.setText("织金县");
                orgName4 = "贵州省毕节市织金县信访局";
                orgId4 = "5200786";
                regionCode4 = "520524";

                // Like the zones in 贵阳市, this entry reuses the city-level regionCode "520500" with
                // its own id.
                departmentButton5.setText("毕节经济开发区");
                orgName5 = "贵州省毕节市经济开发区工委群工部";
                orgId5 = "5200699";
                regionCode5 = "520500";

                departmentButton6.setText("金沙县");
                orgName6 = "贵州省毕节市金沙县信访局";
                orgId6 = "52001419";
                regionCode6 = "520523";

                departmentButton7.setText("黔西县");
                orgName7 = "贵州省毕节市黔西县信访局";
                orgId7 = "52001001";
                regionCode7 = "520522";

                departmentButton8.setText("纳雍县");
                orgName8 = "中共纳雍县委群众工作部（信访局）";
                orgId8 = "5200908";
                regionCode8 = "520525";

                departmentButton9.setText("大方县");
                orgName9 = "贵州省毕节市大方县信访局";
                orgId9 = "52001010";
                regionCode9 = "520521";

                // This entry also reuses the city-level regionCode "520500".
                departmentButton10.setText("百里杜鹃风景名胜管理区");
                orgName10 = "贵州省毕节市百里杜鹃风景名胜区信访局";
                orgId10 = "52002090";
                regionCode10 = "520500";

                departmentButton11.setVisibility(View.GONE);
                departmentButton12.setVisibility(View.GONE);
                departmentButton13.setVisibility(View.GONE);
                departmentButton14.setVisibility(View.GONE);
                departmentButton15.setVisibility(View.GONE);
                break;
            // Eleven offices (buttons 0 to 10), with the same hidden range, 11 to 15, as 毕节市.
            case "铜仁市":
                departmentButton0.setText("铜仁市");
                orgName0 = "贵州省铜仁市信访局";
                orgId0 = "5200657";
                regionCode0 = "520600";

                departmentButton1.setText("碧江区");
                orgName1 = "贵州省铜仁市碧江区信访局";
                orgId1 = "52002974";
                regionCode1 = "520602";

                departmentButton2.setText("万山区");
                orgName2 = "贵州省铜仁市万山区信访局";
                orgId2 = "52003018";
                regionCode2 = "520603";

                departmentButton3.setText("玉屏县");
                orgName3 = "贵州省铜仁市玉屏县信访局";
                orgId3 = "52003021";
                regionCode3 = "520622";

                departmentButton4.setText("思南县");
                orgName4 = "贵州省铜仁市思南县信访局";
                orgId4 = "52003029";
                regionCode4 = "520624";

                departmentButton5.setText("江口县");
                orgName5 = "贵州省铜仁市江口县信访局";
                orgId5 = "52003024";
                regionCode5 = "520621";

                departmentButton6.setText("印江县");
                orgName6 = "贵州省铜仁市印江县信访局";
                orgId6 = "52003549";
                regionCode6 = "520625";

                departmentButton7.setText("德江县");
                orgName7 = "贵州省铜仁市德江县信访局";
                orgId7 = "52003026";
                regionCode7 = "520626";

                departmentButton8.setText("石阡县");
                orgName8 = "贵州省铜仁市石阡县信访局";
                orgId8 = "52003027";
                regionCode8 = "520623";

                departmentButton9.setText("沿河县");
                orgName9 = "贵州省铜仁市沿河县信访局";
                orgId9 = "52003028";
                regionCode9 = "520627";

                departmentButton10.setText("松桃苗族自治县");
                orgName10 = "贵州省铜仁市松桃县信访局";
                orgId10 = "52003022";
                regionCode10 = "520628";

                departmentButton11.setVisibility(View.GONE);
                departmentButton12.setVisibility(View.GONE);
                departmentButton13.setVisibility(View.GONE);
                departmentButton14.setVisibility(View.GONE);
                departmentButton15.setVisibility(View.GONE);
                break;
            // Thirteen offices (buttons 0 to 12); buttons 13 to 15 are hidden.
            case "黔南布依族苗族自治州":
                departmentButton0.setText("黔南布依族苗族自治州");
                orgName0 = "贵州省黔南州信访局";
                orgId0 = "5200659";
                regionCode0 = "522700";

                departmentButton1.setText("福泉市");
                orgName1 = "贵州省黔南州福泉市信访局";
                orgId1 = "52002932";
                regionCode1 = "522702";

                departmentButton2.setText("瓮安县");
                orgName2 = "贵州省黔南州瓮安县信访局";
                orgId2 = "52002933";
                regionCode2 = "522725";

                departmentButton3.setText("都匀市");
                orgName3 = "贵州省黔南州都匀市信访局";
                orgId3 = "5200671";
                regionCode3 = "522701";

                departmentButton4.setText("贵定县");
                orgName4 = "贵州省黔南州贵定县信访局";
                orgId4 = "52005871";
                regionCode4 = "522723";

                departmentButton5.setText("龙里县");
                orgName5 = "贵州省黔南州龙里县信访局";
                orgId5 = "52002952";
                regionCode5 = "522730";

                departmentButton6.setText("惠水县");
                orgName6 = "惠水县信访局";
                orgId6 = "52002953";
                regionCode6 = "522731";

                departmentButton7.setText("长顺县");
                orgName7 = "贵州省黔南州长顺县信访局";
                orgId7 = "52002954";
                regionCode7 = "522729";

                departmentButton8.setText("罗甸县");
                orgName8 = "贵州省黔南州罗甸县信访局";
                orgId8 = "52002955";
                regionCode8 = "522728";

                departmentButton9.setText("平塘县");
                orgName9 = "贵州省黔南州平塘县信访局";
                orgId9 = "52003158";
                regionCode9 = "522727";

                departmentButton10.setText("独山县");
                orgName10 = "贵州省黔南州独山县信访局";
                orgId10 = "52002957";
                regionCode10 = "522726";

                departmentButton11.setText("荔波县");
                orgName11 = "贵州省黔南州荔波县信访局";
                orgId11 = "52002958";
                regionCode11 = "522722";

                departmentButton12.setText("三都县");
                orgName12 = "贵州省黔南州三都县信访局";
                orgId12 = "52002959";
                regionCode12 = "522732";

                departmentButton13.setVisibility(View.GONE);
                departmentButton14.setVisibility(View.GONE);
                departmentButton15.setVisibility(View.GONE);
                break;
            // Nine offices (buttons 0 to 8); buttons 9 to 15 are hidden.
            case "黔西南布依族苗族自治州":
                departmentButton0.setText("黔西南布依族苗族自治州");
                orgName0 = "贵州省黔西南州信访局";
                orgId0 = "5200660";
                regionCode0 = "522300";

                departmentButton1.setText("兴仁县");
                orgName1 = "贵州省黔西南州兴仁县信访局";
                orgId1 = "5200672";
                regionCode1 = "522322";

                departmentButton2.setText("兴义市");
                orgName2 = "贵州省黔西南州兴义市信访局";
                orgId2 = "52002971";
                regionCode2 = "522301";

                departmentButton3.setText("贞丰县");
                orgName3 = "贵州省黔西南州贞丰县信访局";
                orgId3 = "52002977";
                regionCode3 = "522325";

                departmentButton4.setText("普安县");
                orgName4 = "贵州省黔西南州普安县信访局";
                orgId4 = "52003019";
                regionCode4 = "522323";

                departmentButton5.setText("安龙县");
                orgName5 = "贵州省黔西南州安龙县信访局";
                orgId5 = "52008819";
                regionCode5 = "522328";

                departmentButton6.setText("晴隆县");
                orgName6 = "贵州省黔西南州晴隆县信访局";
                orgId6 = "52003044";
                regionCode6 = "522324";

                departmentButton7.setText("册亨县");
                orgName7 = "贵州省黔西南州册亨县信访局";
                orgId7 = "52008249";
                regionCode7 = "522327";

                departmentButton8.setText("望谟县");
                orgName8 = "贵州省黔西南州望谟县信访局";
                orgId8 = "52003048";
                regionCode8 = "522326";

                departmentButton9.setVisibility(View.GONE);
                departmentButton10.setVisibility(View.GONE);
                departmentButton11.setVisibility(View.GONE);
                departmentButton12.setVisibility(View.GONE);
                departmentButton13.setVisibility(View.GONE);
                departmentButton14.setVisibility(View.GONE);
                departmentButton15.setVisibility(View.GONE);
                break;
            // For any other non-null area, no label or field is set and no button is hidden, so
            // every button shows its layout text and a tap sends null for all three extras.
            default:
                break;
        }
    }

    /**
     * Sends the triple that onCreate paired with the tapped button, or closes the screen for the
     * back icon; complainIntent is rebuilt on each call.
     */
    @Override
    public void onClick(View v) {
        // Created before the switch, including for the back icon, where it is simply dropped after
        // finish().
        complainIntent = new Intent(ChooseDepartmentActivity_2.this, XinFangComplainActivity.class);
        // Each case repeats the same three puts plus startActivity with a different index; a new
        // button needs a field triple, an onCreate assignment and a case here, all with the same
        // number.
        switch (v.getId()) {
            // The unsuffixed id btn stands for index 0, the top-level office of the chosen area.
            case R.id.btn:
                complainIntent.putExtra("DJJGMC", orgName0);
                complainIntent.putExtra("DJJGID", orgId0);
                complainIntent.putExtra("XZQHDM", regionCode0);
                // This activity stays on the back stack, so returning from the complaint screen
                // shows this list again with the same fields.
                startActivity(complainIntent);
                break;
            case R.id.btn_1:
                complainIntent.putExtra("DJJGMC", orgName1);
                complainIntent.putExtra("DJJGID", orgId1);
                complainIntent.putExtra("XZQHDM", regionCode1);
                startActivity(complainIntent);
                break;
            case R.id.btn_2:
                complainIntent.putExtra("DJJGMC", orgName2);
                complainIntent.putExtra("DJJGID", orgId2);
                complainIntent.putExtra("XZQHDM", regionCode2);
                startActivity(complainIntent);
                break;
            case R.id.btn_3:
                complainIntent.putExtra("DJJGMC", orgName3);
                complainIntent.putExtra("DJJGID", orgId3);
                complainIntent.putExtra("XZQHDM", regionCode3);
                startActivity(complainIntent);
                break;
            case R.id.btn_4:
                complainIntent.putExtra("DJJGMC", orgName4);
                complainIntent.putExtra("DJJGID", orgId4);
                complainIntent.putExtra("XZQHDM", regionCode4);
                startActivity(complainIntent);
                break;
            case R.id.btn_5:
                complainIntent.putExtra("DJJGMC", orgName5);
                complainIntent.putExtra("DJJGID", orgId5);
                complainIntent.putExtra("XZQHDM", regionCode5);
                startActivity(complainIntent);
                break;
            case R.id.btn_6:
                complainIntent.putExtra("DJJGMC", orgName6);
                complainIntent.putExtra("DJJGID", orgId6);
                complainIntent.putExtra("XZQHDM", regionCode6);
                startActivity(complainIntent);
                break;
            case R.id.btn_7:
                complainIntent.putExtra("DJJGMC", orgName7);
                complainIntent.putExtra("DJJGID", orgId7);
                complainIntent.putExtra("XZQHDM", regionCode7);
                startActivity(complainIntent);
                break;
            case R.id.btn_8:
                complainIntent.putExtra("DJJGMC", orgName8);
                complainIntent.putExtra("DJJGID", orgId8);
                complainIntent.putExtra("XZQHDM", regionCode8);
                startActivity(complainIntent);
                break;
            case R.id.btn_9:
                complainIntent.putExtra("DJJGMC", orgName9);
                complainIntent.putExtra("DJJGID", orgId9);
                complainIntent.putExtra("XZQHDM", regionCode9);
                startActivity(complainIntent);
                break;
            case R.id.btn_10:
                complainIntent.putExtra("DJJGMC", orgName10);
                complainIntent.putExtra("DJJGID", orgId10);
                complainIntent.putExtra("XZQHDM", regionCode10);
                startActivity(complainIntent);
                break;
            case R.id.btn_11:
                complainIntent.putExtra("DJJGMC", orgName11);
                complainIntent.putExtra("DJJGID", orgId11);
                complainIntent.putExtra("XZQHDM", regionCode11);
                startActivity(complainIntent);
                break;
            case R.id.btn_12:
                complainIntent.putExtra("DJJGMC", orgName12);
                complainIntent.putExtra("DJJGID", orgId12);
                complainIntent.putExtra("XZQHDM", regionCode12);
                startActivity(complainIntent);
                break;
            case R.id.btn_13:
                complainIntent.putExtra("DJJGMC", orgName13);
                complainIntent.putExtra("DJJGID", orgId13);
                complainIntent.putExtra("XZQHDM", regionCode13);
                startActivity(complainIntent);
                break;
            case R.id.btn_14:
                complainIntent.putExtra("DJJGMC", orgName14);
                complainIntent.putExtra("DJJGID", orgId14);
                complainIntent.putExtra("XZQHDM", regionCode14);
                startActivity(complainIntent);
                break;
            case R.id.btn_15:
                complainIntent.putExtra("DJJGMC", orgName15);
                complainIntent.putExtra("DJJGID", orgId15);
                complainIntent.putExtra("XZQHDM", regionCode15);
                startActivity(complainIntent);
                break;
            // Reachable only when button 16 is visible; in the 贵阳市 branch it is hidden, and in
            // other areas triple 16 is null.
            case R.id.btn_16:
                complainIntent.putExtra("DJJGMC", orgName16);
                complainIntent.putExtra("DJJGID", orgId16);
                complainIntent.putExtra("XZQHDM", regionCode16);
                startActivity(complainIntent);
                break;
            // Triple 17 is assigned in no branch, so if the layout shows this button, all three
            // extras are null.
            case R.id.btn_17:
                complainIntent.putExtra("DJJGMC", orgName17);
                complainIntent.putExtra("DJJGID", orgId17);
                complainIntent.putExtra("XZQHDM", regionCode17);
                startActivity(complainIntent);
                break;
            case R.id.btn_18:
                complainIntent.putExtra("DJJGMC", orgName18);
                complainIntent.putExtra("DJJGID", orgId18);
                complainIntent.putExtra("XZQHDM", regionCode18);
                startActivity(complainIntent);
                break;
            // The header's back icon closes this screen without starting the complaint activity.
            case R.id.navigation_left_iv:
                finish();
                break;
            // Ignores clicks from any view whose id is not listed above; none are registered in
            // onCreate.
            default:
                break;
        }
    }
}
