package com.ralrovio;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

import com.vaadin.flow.component.page.AppShellConfigurator;
import com.vaadin.flow.component.page.Push;

/**
 * Starts the application. Server push lets the play thread change the page.
 */
@SpringBootApplication
@Push
public class Application implements AppShellConfigurator
{
	/**
	 * Entry point: Spring Boot scans com.ralrovio and its subpackages, starting from this class.
	 */
	public static void main(String[] args)
	{
		SpringApplication.run(Application.class, args);
	}
}
