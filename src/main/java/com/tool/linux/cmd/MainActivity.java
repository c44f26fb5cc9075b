/*
 * Demo menu. It shows the current version name and version code and the package name, all read
 * from UpdateManager, and has buttons that each start one demo screen. onCreate wires three
 * buttons through view binding. The two public methods that take a View serve as click handlers
 * for the carousel and slider demos, and their View argument is not used.
 */
package com.tool.linux.cmd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tool.linux.cmd.databinding.ActivityMainBinding;
import com.tool.linux.cmd.update.UpdateManager;

/**
 * 演示菜单：打开各个广告组件的演示页面和接口压测工具
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMainBinding binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        UpdateManager updateManager = UpdateManager.getInstance();
        // The text reads "版本：" followed by the version name, then the version code in full-width
        // parentheses.
        binding.tvVersion.setText("版本：" + updateManager.getCurrentVersionName(this)
                + "（" + updateManager.getCurrentVersionCode(this) + "）");
        binding.tvPackageInfo.setText("包名：" + updateManager.getPackageName(this));

        // Each listener starts its screen on top of this menu without finishing it, so back
        // returns here.
        binding.btnApiTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ApiTestActivity.class));
            }
        });
        binding.nativeExpressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, NativeExpressActivity.class));
            }
        });
        binding.splashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SplashToMainActivity.class));
            }
        });
    }

    /**
     * 按钮：信息流轮播
     */
    public void openNativeExpressCarousel(View view) {
        // The View parameter is what makes the method fit a click handler's signature; only the
        // intent matters.
        startActivity(new Intent(this, NativeExpressCarouselActivity.class));
    }

    /**
     * 按钮：焦点图（上下页控制）
     */
    public void openNativeExpressSlider(View view) {
        // This works the same way as openNativeExpressCarousel, but it targets the slider demo.
        startActivity(new Intent(this, NativeExpressSliderActivity.class));
    }
}
