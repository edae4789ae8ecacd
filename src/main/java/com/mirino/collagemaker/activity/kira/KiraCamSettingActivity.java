package com.mirino.collagemaker.activity.kira;

import org.syneno.libkiracamera.activity.TemplateKiraCameraSettingActivity;

/**
 * 相机设置菜单
 */
public class KiraCamSettingActivity extends TemplateKiraCameraSettingActivity {
}
