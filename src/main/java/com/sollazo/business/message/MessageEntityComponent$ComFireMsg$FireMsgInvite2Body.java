package com.sollazo.business.message;
